/*
 * Checks how BindProjection decides on a dotted path. Matching goes by whole segments, so "addr"
 * neither covers nor is covered by "address".
 */
package br.com.eldavo.foundation.binder.projection;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BindProjectionTest {

	@Test
	void includeAllDropsExcludedSubtreesUnlessAnInclusionSavesThem() {
		// Traced: address.street is excluded along with everything under it, while its parent
		// address stays. friend is excluded, but including friend.name brings back friend as its
		// parent plus that one child, so friend.age stays out.
		final BindProjection projection = BindProjection.includeAll()
				.exclude("address.street", "friend").include("friend.name").build();
		final BindProjection prefixes = BindProjection.includeAll().exclude("addr").build();

		assertTrue(projection.isIncluded("name"));
		assertTrue(projection.isIncluded("address"));
		assertFalse(projection.isIncluded("address.street.number"));
		assertTrue(projection.isIncluded("friend"));
		assertTrue(projection.isIncluded("friend.name"));
		assertFalse(projection.isIncluded("friend.age"));
		assertTrue(prefixes.isIncluded("address"));
		assertFalse(prefixes.isIncluded("addr.street"));
	}

	@Test
	void excludeAllKeepsIncludedPathsTheirParentsAndChildrenButExclusionsWin() {
		final BindProjection projection = BindProjection.excludeAll()
				.include("address.street").exclude("address.street.number").build();
		final BindProjection prefixes = BindProjection.excludeAll().include("address").build();

		assertFalse(projection.isIncluded("name"));
		assertTrue(projection.isIncluded("address"));
		assertTrue(projection.isIncluded("address.street.zip"));
		assertFalse(projection.isIncluded("address.street.number"));
		assertFalse(projection.isIncluded("address.city"));
		assertFalse(prefixes.isIncluded("addr"));
		assertTrue(prefixes.isIncluded("address.city"));
	}

}
