/*
 * Serves files from the app's private files directory as read-only descriptors through a content
 * URI, while the query, insert, update, delete and type methods do nothing and return 0 or null.
 * onCreate builds the URI matcher that openFile relies on, and openFile turns the URI's last
 * segment into a file under the files directory.
 */
package uk.co.obvetia.ravlib.platform.common2;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

import uk.co.obvetia.ravlib.log.Logger;

public class RavPrivateDataContentProvider extends ContentProvider {

	private UriMatcher         uriMatcher;

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs ) {

		return 0;
	}

	@Override
	public String getType( Uri uri ) {

		return null;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values ) {

		return null;
	}

	@Override
	public boolean onCreate() {

		// With NO_MATCH as the root code, any URI that fits no pattern matches as -1 and falls to
		// the default branch of openFile.
		uriMatcher = new UriMatcher( UriMatcher.NO_MATCH );

		// The "*" pattern matches one path segment of any text, so only URIs with a single segment
		// under this authority get code 1.
		uriMatcher.addURI( "uk.co.obvetia.rowactivprovider", "*", 1 );

		return( true );
	}

	@Override
	public ParcelFileDescriptor openFile( Uri uri, String mode ) throws FileNotFoundException {

		Logger.verbose( "RavContentProvider", "Called with uri: '" + uri + "' - " + uri.getPath() );

		ParcelFileDescriptor result = null;
		switch( uriMatcher.match( uri ) ) {
			case 1: {
				final String name = uri.getLastPathSegment();
				// Only plain file names inside the files directory are served
				if( name != null && ( name.contains( File.separator ) || name.equals( ".." ) ) ) {
					throw new FileNotFoundException( "Unsupported uri: " + uri.toString() );
				}
				final String path = this.getContext().getFilesDir() + File.separator
						+ name;
				// The file always opens read-only and the mode argument is ignored; if the file is
				// missing, open throws FileNotFoundException to the caller.
				result = ParcelFileDescriptor.open( new File( path ),
						ParcelFileDescriptor.MODE_READ_ONLY );
				break;
			}
			default: {
				// Drop out if the uri pattern isn't recognised
				Logger.verbose( "RavContentProvider", "Unsupported uri: '" + uri + "'." );
				throw new FileNotFoundException( "Unsupported uri: " + uri.toString() );
			}
		}
		return result;

	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder ) {
		return null;
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
		return 0;
	}

}
