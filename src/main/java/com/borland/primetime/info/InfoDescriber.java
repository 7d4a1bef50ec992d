package com.borland.primetime.info;

/**
* Describes products and keys.
*/
public interface InfoDescriber {

	/**
	* Get the default description.
*
* @return	description that can be <code>null</code>
*/
	public String getDescription();

	/**
	* Get the description for a Key.
* 
* @param key  key that can be <code>null</code>
* @return	description that can be <code>null</code>
*/
	public String getDescription(Key key);

	/**
	* Get terms for Key.
* 
* @param key  key that can be <code>null</code>
* @return	terms that can be <code>null</code>
*/
	public String getTerms(Key key);

	/**
	* Tells whether multiple keys are allowed for the application 
*/
	public boolean getAllowsMultipleKeys();

}
