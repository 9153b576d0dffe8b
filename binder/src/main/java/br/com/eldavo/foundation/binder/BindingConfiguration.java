/*
 * Holds the options an ObjectBinder reads while binding: key field, depth limit, collection
 * merging, skipping of null values and empty collections, paths exempt from that skipping, and
 * field-name exclusion patterns. Both lists are returned live, so additions through the getters
 * affect later binds.
 */
package br.com.eldavo.foundation.binder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class holds the configuration for binding. There should be only one
 * instance of this object per ObjectBinder.
 * 
 */
public class BindingConfiguration {

	private String keyField;
	/**
	 * A value of -1 means no limit; otherwise each round of pending nested tasks counts one level,
	 * so 2 runs two rounds and skips the third.
	 */
	private int maxDepth;
	private boolean mergeCollections;
	private boolean ignoreNullFields;
	private boolean ignoreEmptyCollections;
	private List<String> ignoreExceptions;
	private List<String> fieldExclusionPatterns;

	BindingConfiguration() {
		keyField = "";
		maxDepth = -1;
		mergeCollections = false;
		ignoreNullFields = false;
		ignoreEmptyCollections = false;
		ignoreExceptions = new ArrayList<String>();
		fieldExclusionPatterns = new ArrayList<String>();
	}

	public String getKeyField() {
		return keyField;
	}

	public void setKeyField(final String keyField) {
		this.keyField = keyField;
	}
	
	public int getMaxDepth() {
		return maxDepth;
	}

	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}
	
	public boolean isMergeCollections() {
		return mergeCollections;
	}

	public void setMergeCollections(boolean mergeCollections) {
		this.mergeCollections = mergeCollections;
	}

	public boolean isIgnoreNullFields() {
		return ignoreNullFields;
	}

	public void setIgnoreNullFields(final boolean ignoreNullFields) {
		this.ignoreNullFields = ignoreNullFields;
	}

	public boolean isIgnoreEmptyCollections() {
		return ignoreEmptyCollections;
	}

	public void setIgnoreEmptyCollections(
			final boolean ignoreEmptyCollections) {
		this.ignoreEmptyCollections = ignoreEmptyCollections;
	}

	public List<String> getIgnoreExceptions() {
		return ignoreExceptions;
	}

	public List<String> getFieldExclusionPatterns() {
		return fieldExclusionPatterns;
	}

	public void addFieldExclusionPattern(final String... patterns) {
		// Each pattern is a regular expression matched against the whole lowercased field name, so
		// "id.*" excludes "ID" and "idCode".
		Collections.addAll(fieldExclusionPatterns, patterns);
	}

}
