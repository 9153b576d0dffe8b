package br.com.eldavo.foundation.binder.module;

import java.util.Stack;

/**
 * Contract of a rule for the Binder API. Allows the creation of rules to better
 * control how Objects and their fields are instantiated or set.
 */
public interface IProfileRule<T> {

	/**
	 * The registry sets the object stack and path on the chosen rule just before returning it, on
	 * each lookup.
	 */
	Stack<Object> getObjectStack();

	void setObjectStack(Stack<Object> objectStack);

	String getPath();

	void setPath(String path);

	/**
	 * Indicates if this rule is applicable to the specified argument.
	 * 
	 * @param argument
	 *            The argument.
	 * @return True if the rule can be applied, false otherwise.
	 */
	boolean isApplicableTo(T argument);

}
