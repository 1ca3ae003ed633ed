package uk.co.obvetia.crimemapuk.model;

/**
 * A crime category
 */
public enum CrimeCategory
{
	/**
	 * Anti social behaviour
	 */
	ANTI_SOCIAL_BEHAVIOUR,
	
	/**
	 * Other crimes
	 */
	OTHER,
	
	/**
	 * Violent crimes
	 */
	VIOLENT, 
	
	/**
	 * All crime types
	 */
	ALL,
	
	/**
	 * Burglary
	 */
	BURGLARY,
	
	/**
	 * Robbery
	 */
	ROBBERY,
	
	/**
	 * Vehicle crime
	 */
	VEHICLE,
	
	/**
	 * Arson
	 */
	ARSON,
	
	/**
	 * Drug crimes
	 */
	DRUGS,
	
	/**
	 * Other types of theft
	 */
	OTHER_THEFT,
	
	/**
	 * Weapons crimes
	 */
	WEAPONS,
	
	/**
	 * Shoplifting
	 */
	SHOPLIFTING,
	
	/**
	 * Bike theft
	 */
	BIKE_THEFT,
	
	/**
	 * Public order crimes
	 */
	PUBLIC_ORDER,
	
	/**
	 * Theft from a person
	 */
	PERSON_THEFT,
	
	/**
	 * No crime types
	 */
	NONE
}
