/*
 * Exercises ObjectBinder through its public settings: binding into new instances with type
 * conversion, failure wrapping, in-place patching with key matching of collection items, the kept
 * cache, projections, the null and empty-collection rules and their precedence, the depth limit,
 * custom module rules, and javassist proxy sources. The DTO and business classes share field names
 * but differ in types (Status against State, Double against BigDecimal, List against Set), so each
 * copy also checks a conversion. storedPerson returns a fresh target for each patch, so no two
 * tests share state.
 */
package br.com.eldavo.foundation.binder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.eldavo.foundation.binder.module.AbstractBindingModule;
import br.com.eldavo.foundation.binder.module.FieldSetter;
import br.com.eldavo.foundation.binder.module.FieldValueResolver;
import br.com.eldavo.foundation.binder.module.KeyValueResolver;
import br.com.eldavo.foundation.binder.module.TargetInstantiator;
import br.com.eldavo.foundation.binder.projection.BindProjection;
import br.com.eldavo.foundation.binder.reflection.FieldMapper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

import org.junit.jupiter.api.Test;

class ObjectBinderTest {

	public enum Status { ACTIVE, INACTIVE }

	public enum State { ACTIVE, INACTIVE }

	public static class AddressDto {
		private String chave;
		private String street;

		public AddressDto() {
		}

		AddressDto(String chave, String street) {
			this.chave = chave;
			this.street = street;
		}

		public String getChave() {
			return chave;
		}

		/**
		 * The proxy test intercepts this getter while the proxy's own field stays null, so its
		 * expected "Rua Lazy" shows that the binder reads this property through the getter.
		 */
		public String getStreet() {
			return street;
		}
	}

	public static class Address {
		public String chave;
		public String street;
	}

	public static class PersonDto {
		public String chave;
		public String name;
		public String nickname;
		public int age;
		public boolean active;
		public Status status;
		public Double salary;
		public List<String> tags;
		public AddressDto address;
		public List<AddressDto> addresses;
		public PersonDto friend;
		public String extra;
	}

	public static class Person {
		public String chave;
		public String name;
		public String nickname;
		public int age;
		public boolean active;
		public State status;
		public BigDecimal salary;
		public Set<String> tags;
		public Address address;
		public List<Address> addresses;
		public Person friend;
	}

	public static class NoDefaultConstructor {
		/**
		 * The only constructor takes an argument, so instantiating the target fails and
		 * failedBindIsWrappedWithItsCause gets an InstantiationException as the cause.
		 */
		public NoDefaultConstructor(String value) {
		}
	}

	private static PersonDto person(String chave, String name) {
		final PersonDto dto = new PersonDto();
		dto.chave = chave;
		dto.name = name;
		return dto;
	}

	private static Address address(String chave, String street) {
		final Address address = new Address();
		address.chave = chave;
		address.street = street;
		return address;
	}

	/** A stored person with the address a0 and the addresses k1 and k2. */
	private static Person storedPerson() {
		final Person person = new Person();
		person.chave = "p1";
		person.name = "Ana";
		person.nickname = "Nana";
		person.tags = new HashSet<String>(List.of("old"));
		person.address = address("a0", "Rua Velha");
		person.addresses = new ArrayList<Address>(List.of(address("k1", "Rua A"), address("k2", "Rua B")));
		return person;
	}

	private static List<String> streets(List<Address> addresses) {
		final List<String> streets = new ArrayList<String>();
		addresses.forEach(address -> streets.add(address.street));
		return streets;
	}

	@Test
	void bindCopiesAndConvertsFieldsIntoNewInstancesSharingReferences() {
		final AddressDto home = new AddressDto(null, "Rua A");
		final PersonDto dto = person("p1", "Ana");
		dto.age = 30;
		dto.active = true;
		dto.status = Status.ACTIVE;
		// This 0.1 must become BigDecimal("0.1") with scale 1; a BigDecimal built from the exact
		// double value would be a long expansion and would fail the equals check.
		dto.salary = 0.1;
		dto.tags = List.of("a", "b");
		dto.address = home;
		// The same home object appears twice and no key field is set, so the shared Address in the
		// result comes from source identity, not from a key.
		dto.addresses = List.of(home, new AddressDto(null, "Rua B"));
		// This is a self-reference, and the result's friend must be the result itself, so the
		// binder has to track the sources it has already bound within the call.
		dto.friend = dto;
		dto.extra = "no counterpart";

		final Person person = new ObjectBinder().bind(dto, Person.class);

		assertEquals("Ana", person.name);
		assertEquals(30, person.age);
		assertTrue(person.active);
		assertEquals(State.ACTIVE, person.status);
		assertEquals(new BigDecimal("0.1"), person.salary);
		assertEquals(Set.of("a", "b"), person.tags);
		assertEquals("Rua A", person.address.street);
		assertSame(person.address, person.addresses.get(0));
		assertEquals("Rua B", person.addresses.get(1).street);
		assertSame(person, person.friend);
	}

	@Test
	void failedBindIsWrappedWithItsCause() {
		final RuntimeException error = assertThrows(RuntimeException.class,
				() -> new ObjectBinder().bind(new AddressDto(), NoDefaultConstructor.class));

		assertTrue(error.getMessage().startsWith("Error binding object ["));
		assertTrue(error.getMessage().endsWith("] to [" + NoDefaultConstructor.class.getName() + "]"));
		assertInstanceOf(InstantiationException.class, error.getCause());
	}

	@Test
	void patchUpdatesInPlaceAndMatchesCollectionItemsByKey() {
		final ObjectBinder binder = new ObjectBinder();
		binder.setKeyField("chave");
		final PersonDto dto = person("p1", "Bia");
		// The DTO address has no key, yet the stored address a0 is kept and updated, so a single
		// nested object is patched in place rather than replaced.
		dto.address = new AddressDto(null, "Rua Nova");
		// Worked trace: the stored list is [k1 Rua A, k2 Rua B] and the DTO sends [keyless Rua C,
		// k1 Rua A2]. k1 matches by key, so the stored instance is updated in place and keeps its
		// first position. k2 has no counterpart and is dropped. The keyless item is added at the
		// end, giving [Rua A2, Rua C].
		dto.addresses = List.of(new AddressDto(null, "Rua C"), new AddressDto("k1", "Rua A2"));
		final Person person = storedPerson();
		final Address home = person.address;
		final Address first = person.addresses.get(0);

		binder.patch(dto, person);

		assertEquals("Bia", person.name);
		assertSame(home, person.address);
		assertEquals("Rua Nova", home.street);
		assertSame(first, person.addresses.get(0));
		assertEquals(List.of("Rua A2", "Rua C"), streets(person.addresses));

		// With merging on, unmatched stored items stay, so k2 survives and the same trace gives
		// [Rua A2, Rua B, Rua C].
		binder.setMergeCollections(true);
		final Person merged = storedPerson();
		binder.patch(dto, merged);
		assertEquals(List.of("Rua A2", "Rua B", "Rua C"), streets(merged.addresses));
	}

	@Test
	void keptCacheReusesObjectsOfTheSameKeyAndClass() {
		final ObjectBinder binder = new ObjectBinder();
		binder.setKeyField("chave");

		// The third argument keeps the key cache after the call, so the next call finds p1 there
		// and returns the cached Person without copying "Bia" into it.
		final Person first = binder.bind(person("p1", "Ana"), Person.class, true);

		assertSame(first, binder.bind(person("p1", "Bia"), Person.class));
		assertEquals("Ana", first.name);
		// The second call was made without the flag and leaves no cache behind, so this call
		// builds a new Person.
		assertNotSame(first, binder.bind(person("p1", "Ana"), Person.class));
	}

	@Test
	void projectionSetsOnlySelectedPaths() {
		final PersonDto dto = person("p1", "Ana");
		dto.address = new AddressDto("a1", "Rua A");
		final ObjectBinder binder = new ObjectBinder();

		binder.setProjection(BindProjection.includeAll().exclude("address").build());
		final Person withoutAddress = binder.bind(dto, Person.class);
		assertEquals("Ana", withoutAddress.name);
		assertNull(withoutAddress.address);

		// Under excludeAll, including address.street still creates the address to hold it, but
		// leaves its chave and the root's name unset.
		binder.setProjection(BindProjection.excludeAll().include("address.street").build());
		final Person onlyStreet = binder.bind(dto, Person.class);
		assertNull(onlyStreet.name);
		assertNull(onlyStreet.address.chave);
		assertEquals("Rua A", onlyStreet.address.street);
	}

	@Test
	void ignoredNullsAndEmptyCollectionsKeepTargetValues() {
		final ObjectBinder binder = new ObjectBinder();
		binder.setIgnoreNullFields(true);
		binder.setIgnoreEmptyCollections(true);
		final PersonDto dto = person("p1", null);
		dto.tags = List.of();
		dto.addresses = List.of();
		final Person person = storedPerson();

		binder.patch(dto, person);

		assertEquals("Ana", person.name);
		assertEquals("Rua Velha", person.address.street);
		assertEquals(Set.of("old"), person.tags);
		assertEquals(List.of("Rua A", "Rua B"), streets(person.addresses));
	}

	@Test
	void projectionWinsOverIgnoreExceptionsWhichWinOverTheNullRule() {
		final ObjectBinder binder = new ObjectBinder();
		binder.setIgnoreNullFields(true);
		// Precedence traced: name is an ignore exception but the projection excludes it, so "Bia"
		// never lands and Ana stays. nickname is an exception and null in the DTO, so the null
		// rule is bypassed and the stored Nana is cleared.
		binder.addIgnoreException("name", "nickname");
		binder.setProjection(BindProjection.includeAll().exclude("name").build());
		final Person person = storedPerson();

		binder.patch(person("p1", "Bia"), person);

		assertEquals("Ana", person.name);
		assertNull(person.nickname);
	}

	@Test
	void maxDepthLeavesDeeperObjectsUnset() {
		final PersonDto dto = person("p1", "Ana");
		dto.friend = person("p2", "Bia");
		dto.friend.address = new AddressDto("a1", "Rua A");
		final ObjectBinder binder = new ObjectBinder();
		// Depth counts from the root at 0: friend sits at depth 1 and is bound, while its address
		// at depth 2 is left null.
		binder.setMaxDepth(1);

		final Person person = binder.bind(dto, Person.class);

		assertEquals("Bia", person.friend.name);
		assertNull(person.friend.address);
	}

	@Test
	void moduleRulesReadKeyCreateAndWriteWithStackAndPath() {
		final List<String> seen = new ArrayList<String>();
		final ObjectBinder binder = new ObjectBinder();
		binder.addModule(new AbstractBindingModule() {
			@Override
			protected void initialize() {
				addFieldValueResolver(new FieldValueResolver() {
					@Override
					public boolean isApplicableTo(FieldMapper argument) {
						return argument.getTargetField().getName().equals("name");
					}

					@Override
					public Object obtainFieldValue(Object source, FieldMapper field) {
						return ((String) source).toUpperCase();
					}
				});
				addKeyValueResolver(new KeyValueResolver() {
					@Override
					public boolean isApplicableTo(Class argument) {
						return argument == AddressDto.class;
					}

					@Override
					public String obtainKey(Object source) {
						// Using the street as the key makes both address DTOs, distinct objects
						// that each hold street A, resolve to one Address even though setKeyField
						// is never called. That is why seen has a single instantiate entry.
						return ((AddressDto) source).getStreet();
					}
				});
				addTargetInstantiator(new TargetInstantiator() {
					@Override
					public boolean isApplicableTo(Class argument) {
						return argument == Address.class;
					}

					@Override
					public <T> T instantiate(Object dto, Class<T> targetEntityClass) {
						seen.add("instantiate " + getPath());
						return targetEntityClass.cast(new Address());
					}
				});
				addFieldSetter(new FieldSetter() {
					@Override
					public boolean isApplicableTo(FieldMapper argument) {
						return argument.getTargetField().getName().equals("street");
					}

					@Override
					public void setFieldValue(Object target, Object source, FieldMapper fieldMapper) {
						// Records the path, the stack depth and whether the stack top is the
						// target. The expected "address.street 2 true" means the stack holds two
						// objects with the Address being filled on top.
						seen.add("set " + getPath() + " " + getObjectStack().size() + " " + (getObjectStack().peek() == target));
						((Address) target).street = "Rua " + source;
					}
				});
			}
		});
		final PersonDto dto = person("p1", "Ana");
		dto.address = new AddressDto(null, "A");
		dto.addresses = List.of(new AddressDto(null, "A"));

		final Person person = binder.bind(dto, Person.class);

		assertEquals("ANA", person.name);
		assertSame(person.address, person.addresses.get(0));
		assertEquals("Rua A", person.address.street);
		// There is a single set entry because the list element resolves by key to the Address
		// already filled, and its street is not written again.
		assertEquals(List.of("instantiate address", "set address.street 2 true"), seen);
	}

	@Test
	void proxySourceIsReadAsTheClassItProxies() throws Exception {
		final ProxyFactory factory = new ProxyFactory();
		factory.setSuperclass(AddressDto.class);
		// javassist builds a subclass of AddressDto. The handler answers getStreet itself and
		// passes every other call to the real method through proceed.
		final AddressDto proxy = (AddressDto) factory.createClass().getDeclaredConstructor().newInstance();
		((ProxyObject) proxy).setHandler((self, method, proceed, args) ->
				method.getName().equals("getStreet") ? "Rua Lazy" : proceed.invoke(self, args));

		final Address address = new ObjectBinder().bind(proxy, Address.class);

		assertEquals("Rua Lazy", address.street);
	}

}
