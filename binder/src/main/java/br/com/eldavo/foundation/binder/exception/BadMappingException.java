/*
 * Checked exception thrown when a source field has no target counterpart.
 */
package br.com.eldavo.foundation.binder.exception;

public class BadMappingException extends Exception {

	public BadMappingException(String message) {
		super(message);
	}

}
