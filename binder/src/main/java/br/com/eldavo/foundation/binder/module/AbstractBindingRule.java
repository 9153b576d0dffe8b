package br.com.eldavo.foundation.binder.module;

import java.util.Stack;

/**
 * Base of every binder rule. Keeps the object stack and the path that the
 * registry hands the rule when it is chosen, so the rule's own code can read
 * them while it runs. Subclasses decide where the rule applies.
 * 
 * @param <T> type of the argument the rule is chosen by
 */
public abstract class AbstractBindingRule<T> implements IProfileRule<T> {

	private Stack<Object> objectStack;

	private String path;

	@Override
	public Stack<Object> getObjectStack() {
		return objectStack;
	}

	@Override
	public void setObjectStack(Stack<Object> objectStack) {
		this.objectStack = objectStack;
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public void setPath(String path) {
		this.path = path;
	}

}
