package br.com.eldavo.foundation.binder.projection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Allows the selection of the fields the API must automatically fill. Two
 * types of inclusion and exclusion sets are available: 1) Perfect inclusion or
 * exclusion and; 2) Partial object inclusion or exclusion (e.g. field1.field2).
 */
public class BindProjection {

	private final boolean isPositive;

	private final List<String> inclusions;

	private final List<String> exclusions;

	public BindProjection(boolean isPositive, List<String> inclusions,
			List<String> exclusions) {
		super();
		this.isPositive = isPositive;
		// Copies, so later include or exclude calls on the builder leave this projection as it is.
		this.inclusions = Collections.unmodifiableList(new ArrayList<String>(inclusions));
		this.exclusions = Collections.unmodifiableList(new ArrayList<String>(exclusions));
	}

	/**
	 * In includeAll mode, excluding "a.b" drops "a.b.c" but keeps "a", and an inclusion saves an
	 * excluded path. In excludeAll mode, exclusions win, and including "a.b" keeps "a", "a.b" and
	 * "a.b.c".
	 */
	public boolean isIncluded(String path) {
		final boolean includedPerfect = match(path, inclusions, true);
		final boolean excludedPerfect = match(path, exclusions, true);
		final boolean included = match(path, inclusions, false);

		if (isPositive) {
			/*
			 * Binding all fields but the ones belonging to the excluded paths.
			 */
			return includedPerfect
					|| (excludedPerfect && included)
					|| !excludedPerfect;
		} else {
			/*
			 * Only bind fields belonging to incude paths.
			 */
			return !excludedPerfect && (includedPerfect || included);
		}
	}

	/**
	 * In perfect mode the path equals an option or lies under it, so "addr" matches "addr.street"
	 * but not "address". Otherwise an option lies under the path, which matches its parents. An
	 * empty list gives false.
	 */
	private boolean match(String path, List<String> options,
			boolean perfectMatch) {

		boolean isMatch = false;
		for (String option : options) {
			isMatch = perfectMatch ? option.equals(path) || path.startsWith(option + ".")
					: option.startsWith(path + ".");
			if (isMatch) {
				break;
			}
		}
		return isMatch;
	}

	/**
	 * Creates a builder that defaults to only adding the expressly included
	 * fields.
	 * 
	 * @return A Builder instance.
	 */
	public static BindProjection.Builder excludeAll() {
		return new Builder(false);
	}

	/**
	 * Creates a builder that defaults to adding all fields but the ones
	 * expressly excluded.
	 * 
	 * @return A Builder instance.
	 */
	public static BindProjection.Builder includeAll() {
		return new Builder(true);
	}

	public static class Builder {

		private final boolean isPositive;

		private final List<String> inclusions;

		private final List<String> exclusions;

		public Builder(boolean isPositive) {
			super();
			this.isPositive = isPositive;
			this.inclusions = new ArrayList<String>();
			this.exclusions = new ArrayList<String>();
		}

		public Builder include(String... paths) {
			Collections.addAll(inclusions, paths);
			return this;
		}

		public Builder exclude(String... paths) {
			Collections.addAll(exclusions, paths);
			return this;
		}

		public BindProjection build() {
			return new BindProjection(isPositive, inclusions, exclusions);
		}

	}

}
