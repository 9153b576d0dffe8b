/*
 * Checks that BinderRuleRegistry searches modules in registration order and each module's rules in
 * the order they were added. It returns the first key resolver whose isApplicableTo accepts the
 * class, hands that rule the caller's stack and path, and returns null when no rule applies.
 */
package br.com.eldavo.foundation.binder.module;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Stack;

import org.junit.jupiter.api.Test;

class BinderRuleRegistryTest {

	private static KeyValueResolver keyResolverFor(Class<?> applicableClass) {
		return new KeyValueResolver() {
			@Override
			public boolean isApplicableTo(Class argument) {
				return argument == applicableClass;
			}

			@Override
			public String obtainKey(Object source) {
				return "";
			}
		};
	}

	private static AbstractBindingModule moduleOf(KeyValueResolver... resolvers) {
		return new AbstractBindingModule() {
			@Override
			protected void initialize() {
				for (KeyValueResolver resolver : resolvers) {
					addKeyValueResolver(resolver);
				}
			}
		};
	}

	@Test
	void firstMatchingRuleGetsTheCurrentStackAndPath() {
		final KeyValueResolver first = keyResolverFor(String.class);
		final KeyValueResolver second = keyResolverFor(String.class);
		final BinderRuleRegistry registry = new BinderRuleRegistry();
		// The Integer resolver comes first but rejects String, so the search moves on to first,
		// and second in the later module is never reached.
		registry.register(moduleOf(keyResolverFor(Integer.class), first));
		registry.register(moduleOf(second));
		final Stack<Object> stack = new Stack<Object>();

		assertSame(first, registry.keyValueResolverFor(String.class, stack, "address.street"));
		assertSame(stack, first.getObjectStack());
		assertEquals("address.street", first.getPath());
		assertNull(second.getPath());
		assertNull(registry.keyValueResolverFor(Long.class, stack, "name"));
	}

}
