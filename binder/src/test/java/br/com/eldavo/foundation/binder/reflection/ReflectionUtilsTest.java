/*
 * Checks that ReflectionUtils finds fields declared on superclasses and returns null for a missing
 * name. It also checks that values are read and written through a getter or setter when one exists
 * and through the private field otherwise, and that getFieldGenericType gives the element type of
 * a parameterized field and the plain type of any other.
 */
package br.com.eldavo.foundation.binder.reflection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.jupiter.api.Test;

class ReflectionUtilsTest {

	public static class Base {
		private String code;
		public List<Integer> numbers;
	}

	public static class Item extends Base {
		private String label;

		public String getLabel() {
			return label == null ? "none" : label;
		}

		public void setLabel(String label) {
			this.label = label.trim();
		}
	}

	@Test
	void findsReadsAndWritesFieldsUpTheHierarchy() {
		final Item item = new Item();
		final Field code = ReflectionUtils.getField(Item.class, "code");
		final Field label = ReflectionUtils.getField(Item.class, "label");

		assertEquals(Base.class, code.getDeclaringClass());
		assertNull(ReflectionUtils.getField(Item.class, "missing"));
		// label is still null, so "none" proves the read went through getLabel; likewise, the
		// setter's trim turns " x " into "x" on the next write.
		assertEquals("none", ReflectionUtils.getFieldValue(item, label));
		ReflectionUtils.setFieldValue(item, " x ", label);
		assertEquals("x", ReflectionUtils.getFieldValue(item, "label"));
		ReflectionUtils.setFieldValue(item, "c1", code);
		assertEquals("c1", ReflectionUtils.getFieldValue(item, "code"));
		assertEquals(Integer.class, ReflectionUtils.getFieldGenericType(ReflectionUtils.getField(Item.class, "numbers")));
		assertEquals(String.class, ReflectionUtils.getFieldGenericType(code));
	}

}
