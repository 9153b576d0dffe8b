/*
 * Base for modules that gather the four kinds of binding rules. A subclass implements initialize
 * and calls the protected add methods from it. BinderRuleRegistry.register calls initialize and
 * then copies the four sets, so rules added after that are not seen by that registry. Each store
 * is a HashSet, so its iteration order is not the insertion order.
 */
package br.com.eldavo.foundation.binder.module;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractBindingModule {

	private final Set<FieldValueResolver> fieldValueResolvers;

	private final Set<KeyValueResolver> keyValueResolvers;

	private final Set<TargetInstantiator> targetInstantiators;

	private final Set<FieldSetter> fieldSetters;

	public AbstractBindingModule() {
		fieldValueResolvers = new HashSet<FieldValueResolver>();
		keyValueResolvers = new HashSet<KeyValueResolver>();
		targetInstantiators = new HashSet<TargetInstantiator>();
		fieldSetters = new HashSet<FieldSetter>();
	}

	/**
	 * Intended to be overriden so the module can be properly initalized.
	 */
	protected abstract void initialize();

	protected void addFieldValueResolver(FieldValueResolver fieldValueResolver) {
		fieldValueResolvers.add(fieldValueResolver);
	}

	protected void addKeyValueResolver(KeyValueResolver keyValueResolver) {
		keyValueResolvers.add(keyValueResolver);
	}

	protected void addTargetInstantiator(TargetInstantiator targetInstantiator) {
		targetInstantiators.add(targetInstantiator);
	}

	protected void addFieldSetter(FieldSetter fieldSetter) {
		fieldSetters.add(fieldSetter);
	}

	/**
	 * Returns the module's own set, not a copy, so a caller can change the module's rules through
	 * it.
	 */
	public Set<FieldValueResolver> getFieldValueResolvers() {
		return fieldValueResolvers;
	}

	public Set<KeyValueResolver> getKeyValueResolvers() {
		return keyValueResolvers;
	}

	public Set<TargetInstantiator> getTargetInstantiators() {
		return targetInstantiators;
	}

	public Set<FieldSetter> getFieldSetters() {
		return fieldSetters;
	}
}
