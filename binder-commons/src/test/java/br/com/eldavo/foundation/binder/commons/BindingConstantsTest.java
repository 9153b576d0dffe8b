/*
 * Checks that a binder set up with the shared key field and the Groovy exclusion patterns copies
 * ordinary fields and leaves each Groovy-generated field unset on the target. It also checks that
 * a nested object carrying the root's chave is mapped onto the root instance instead of becoming a
 * second object.
 */
package br.com.eldavo.foundation.binder.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.com.eldavo.foundation.binder.ObjectBinder;

import org.junit.jupiter.api.Test;

class BindingConstantsTest {

	/** Fields as a Groovy class declares them beside its own. */
	public static class GroovyDto {
		public String chave;
		public String name;
		public String metaClass;
		public String log;
		public String __timeStamp;
		public String $staticClassInfo;
		public GroovyDto parent;
	}

	/**
	 * Target twin of GroovyDto. The excluded names are declared here too, so a null after binding
	 * shows that the pattern stopped the copy, not that the field was missing.
	 */
	public static class GroovyBo {
		public String chave;
		public String name;
		public String metaClass;
		public String log;
		public String __timeStamp;
		public String $staticClassInfo;
		public GroovyBo parent;
	}

	@Test
	void binderSkipsGroovyFieldsAndResolvesObjectsByChave() {
		final ObjectBinder binder = new ObjectBinder();
		binder.setKeyField(BindingConstants.BO_KEY_FIELD);
		binder.addFieldExclusionPattern(BindingConstants.GROOVY_EXCLUSION_PATTERNS);
		final GroovyDto dto = new GroovyDto();
		dto.chave = "g1";
		dto.name = "Ana";
		dto.metaClass = dto.log = dto.__timeStamp = dto.$staticClassInfo = "generated";
		dto.parent = new GroovyDto();
		dto.parent.chave = "g1";

		final GroovyBo bo = binder.bind(dto, GroovyBo.class);

		assertEquals("Ana", bo.name);
		assertNull(bo.metaClass);
		assertNull(bo.log);
		assertNull(bo.__timeStamp);
		assertNull(bo.$staticClassInfo);
		assertSame(bo, bo.parent);
	}

}
