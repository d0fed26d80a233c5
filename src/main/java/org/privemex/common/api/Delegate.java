package org.privemex.common.api;

/**
 * The object a {@link Provider} exposes.
 */
public interface Delegate
{
}
