/*
 * Holds shared string constants for binding: name exclusion patterns and a key field name.
 */
package br.com.eldavo.foundation.binder.commons;

/**
 * Constants used in binding
 *
 */
public class BindingConstants {


  /**
   * Entries look like regular expressions; "\\$.+" matches names beginning with a dollar sign.
   */
  public static final String[] GROOVY_EXCLUSION_PATTERNS = new String[] {"class", "log", "metaclass", "__.+", "\\$.+"}	; 

  public static final String BO_KEY_FIELD = "chave";

}
