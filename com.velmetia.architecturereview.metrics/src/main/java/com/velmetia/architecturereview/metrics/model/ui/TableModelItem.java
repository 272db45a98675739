/*
 * One metric row: a value plus display texts, tied to a category. The constructor registers the
 * item with its category and zeroes the value. The with-methods return this for chained setup, and
 * increaseMetricValue lets TableModel sum counts across elements.
 */
package com.velmetia.architecturereview.metrics.model.ui;

public class TableModelItem {
	
	private TableModelCategorie categorie;
	
	private String metricName;
	private String metricDescription;
	private double metricValue;
	private String metricRange;
	
	private String importantValuesDescription;
	
	/**
	 * A null category throws inside setCategorie, which calls getModelItems on it.
	 */
	public TableModelItem(TableModelCategorie categorie) {
		setCategorie(categorie);
		setMetricValue(0);
	}
	
	public String getMetricName() {
		return metricName;
	}
	
	public void setMetricName(String metricName) {
		this.metricName = metricName;
	}

	public TableModelItem withMetricName(String metricName) {
		this.setMetricName(metricName);
		return this;
	}
	
	/*
	 *                Getters/Setter/Builders
	 */
	
	public String getMetricDescription() {
		return metricDescription;
	}
	
	public void setMetricDescription(String metricDescription) {
		this.metricDescription = metricDescription;
	}

	public TableModelItem withMetricDescr(String metricDescr) {
		this.setMetricDescription(metricDescr);
		return this;
	}
	
	public double getMetricValue() {
		return metricValue;
	}
	
	public void setMetricValue(double metricValue) {
		this.metricValue = metricValue;
	}

	public TableModelItem withMetricValue(double metricValue) {
		this.setMetricValue(metricValue);
		return this;
	}
	
	public String getMetricRange() {
		return metricRange;
	}
	
	public void setMetricRange(String metricRange) {
		this.metricRange = metricRange;
	}

	public TableModelItem withMetricRange(String metricRange) {
		this.setMetricRange(metricRange);
		return this;
	}

	/*
	 * === Utility functions ===
	 */
	
	public void increaseMetricValue(double value) {
		// Adds to the current value, so callers must zero it first to start a fresh sum; for
		// example 0, then +4, then +3 gives 7.
		this.setMetricValue(getMetricValue() + value);
	}
	
	public TableModelCategorie getCategorie() {
		return categorie;
	}
	
	public void setCategorie(TableModelCategorie categorie) {
		this.categorie = categorie;
		// The item is added to the new category's child set; switching categories leaves it in the
		// old category's set as well.
		categorie.getModelItems().add(this);
	}
	
	public String getImportantValuesDescription() {
		return importantValuesDescription;
	}
	
	public void setImportantValuesDescription(String importantValuesDescription) {
		this.importantValuesDescription = importantValuesDescription;
	}

	public TableModelItem withImportantValuesDescription(String importantValuesDescription) {
		this.setImportantValuesDescription(importantValuesDescription);
		return this;
	}
}
