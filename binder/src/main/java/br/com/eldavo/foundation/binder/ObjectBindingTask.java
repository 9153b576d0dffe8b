package br.com.eldavo.foundation.binder;

import br.com.eldavo.foundation.binder.reflection.FieldMapper;

import java.util.Stack;

/**
 * Represents a pending binding operation that can arrive in another nested
 * binding operation.
 * 
 */
public class ObjectBindingTask {

	private final String path;
	/**
	 * Owned by the task: it becomes the binder's current stack while the task runs, so the task's
	 * pushes and pops change it.
	 */
	private final Stack<Object> objectStack;
	private final Object parent;
	private final Object source;
	private final Object target;
	private final FieldMapper fieldMapper;

	public ObjectBindingTask(final String path,
			final Stack<Object> objectStack,
			final Object source, final Object target, final FieldMapper fieldMapper) {
		this.path = path;
		this.fieldMapper = fieldMapper;
		this.objectStack = objectStack;
		this.source = source;
		this.target = target;
		// The stack must not be empty; Stack.peek throws EmptyStackException on an empty stack.
		this.parent = objectStack.peek();
	}

	/**
	 * Path of the pending task.
	 * 
	 * @return
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Stack of objects.
	 * 
	 * @return
	 */
	public Stack<Object> getObjectStack() {
		return objectStack;
	}

	/**
	 * The parent of the pending task. This is the top of the stack.
	 * 
	 * @return
	 */
	public Object getParent() {
		return parent;
	}

	/**
	 * Getter for the source.
	 * 
	 * @return
	 */
	public Object getSource() {
		return source;
	}

	/**
	 * Getter for the target.
	 * 
	 * @return
	 */
	public Object getTarget() {
		return target;
	}

	public FieldMapper getFieldMapper() {
		return fieldMapper;
	}

}
