package br.com.eldavo.foundation.binder;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the result of a bind operation. Basically it holds a bound object
 * and a list of tasks that must be taken to complete the remainder fields of
 * the binding process.
 * 
 * @param <T> type of the bound instance
 * 
 */
public class BindResult<T> {

	private final T instance;
	private final List<ObjectBindingTask> pendingTasks;
	
	/**
	 * Starts with an empty mutable list so that callers can add tasks later; the getter returns
	 * this same list, not a copy.
	 */
	public BindResult(final T instance) {
		this(instance, new ArrayList<ObjectBindingTask>());
	}
	
	public BindResult(final T instance, final List<ObjectBindingTask> pendingTasks) {
		this.instance = instance;
		this.pendingTasks = pendingTasks;
	}
	
	public T getInstance() {
		return instance;
	}
	
	public List<ObjectBindingTask> getPendingTasks() {
		return pendingTasks;
	}
	
}
