/*
 * Groups metric items under a named, described heading. Each item adds itself to its category's
 * child set when it is constructed or reassigned, and the with-methods return this so the name and
 * description can be chained at creation.
 */
package com.velmetia.architecturereview.metrics.model.ui;

import java.util.LinkedHashSet;

public class TableModelCategorie {
	private LinkedHashSet<TableModelItem> modelItems; // children
	
	private String categorieName;
	private String categorieDescription;
	
	public String getCategorieName() {
		return categorieName;
	}
	
	public void setCategorieName(String categorieName) {
		this.categorieName = categorieName;
	}

	public TableModelCategorie withCategorieName(String categorieName) {
		this.setCategorieName(categorieName);
		return this;
	}
	
	/**
	 * Created on first access so items can register before any set is assigned; returns the live
	 * set.
	 */
	public LinkedHashSet<TableModelItem> getModelItems() {
		if (modelItems == null) {
			modelItems = new LinkedHashSet<>();
		}
		
		return modelItems;
	}
	
	public void setModelItems(LinkedHashSet<TableModelItem> modelItems) {
		this.modelItems = modelItems;
	}
	
	public String getCategorieDescription() {
		return categorieDescription;
	}
	
	public void setCategorieDescription(String categorieDescription) {
		this.categorieDescription = categorieDescription;
	}

	public TableModelCategorie withCategorieDescription(String categorieDescription) {
		this.setCategorieDescription(categorieDescription);
		return this;
	}
}
