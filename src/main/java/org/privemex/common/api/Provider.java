package org.privemex.common.api;

/**
 * Exposes a single delegate; implementations decide which object is returned.
 */
public interface Provider
{

    /**
     * Returns the delegate object.
     * 
     * @return the delegate object
     */
	Delegate getDelegate();

}
