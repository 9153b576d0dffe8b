/*
 * Collects rules from registered modules into four ordered lists and picks the one that applies to
 * a field or class. A lookup returns the first rule in list order whose isApplicableTo accepts the
 * argument. Modules registered earlier therefore win, while order within one module follows its
 * HashSet iteration.
 */
package br.com.eldavo.foundation.binder.module;

import br.com.eldavo.foundation.binder.reflection.FieldMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class BinderRuleRegistry {

	private final List<FieldValueResolver> fieldValueResolvers;

	private final List<KeyValueResolver> keyValueResolvers;

	private final List<TargetInstantiator> targetInstantiators;

	private final List<FieldSetter> fieldSetters;

	public BinderRuleRegistry() {
		super();
		this.fieldValueResolvers = new ArrayList<FieldValueResolver>();
		this.keyValueResolvers = new ArrayList<KeyValueResolver>();
		this.targetInstantiators = new ArrayList<TargetInstantiator>();
		this.fieldSetters = new ArrayList<FieldSetter>();
	}

	public void register(AbstractBindingModule module) {
		// initialize runs on every register call, so registering a module twice runs it again and
		// appends its rules again.
		module.initialize();
		fieldValueResolvers.addAll(module.getFieldValueResolvers());
		keyValueResolvers.addAll(module.getKeyValueResolvers());
		targetInstantiators.addAll(module.getTargetInstantiators());
		fieldSetters.addAll(module.getFieldSetters());
	}

	/**
	 * Returns null when the list is empty or no rule accepts the argument, so callers must handle
	 * null.
	 */
	private <T, S extends IProfileRule<T>> S findProfileRule(List<S> rules,
			T argument, Stack<Object> objectStack, String fieldPath) {

		S theRule = null;
		if (!rules.isEmpty()) {
			for (S rule : rules) {
				if (rule.isApplicableTo(argument)) {
					theRule = rule;
					break;
				}
			}
		}

		if (theRule != null) {
			// The object stack and path are stored on the shared rule instance and overwritten by
			// each later lookup that picks the same rule, so a caller should use the rule before
			// asking again.
			theRule.setObjectStack(objectStack);
			theRule.setPath(fieldPath);
		}

		return theRule;
	}

	public FieldValueResolver fieldValueResolverFor(FieldMapper fieldMapper,
			Stack<Object> objectStack, String fieldPath) {
		return findProfileRule(fieldValueResolvers, fieldMapper, objectStack,
				fieldPath);
	}

	public FieldSetter fieldSetterResolverFor(FieldMapper fieldMapper,
			Stack<Object> objectStack, String fieldPath) {
		return findProfileRule(fieldSetters, fieldMapper, objectStack,
				fieldPath);
	}

	public KeyValueResolver keyValueResolverFor(Class clazz,
			Stack<Object> objectStack, String fieldPath) {
		return findProfileRule(keyValueResolvers, clazz, objectStack, fieldPath);
	}

	public TargetInstantiator targetInstantiationResolverFor(Class clazz,
			Stack<Object> objectStack, String fieldPath) {
		return findProfileRule(targetInstantiators, clazz, objectStack,
				fieldPath);
	}
}
