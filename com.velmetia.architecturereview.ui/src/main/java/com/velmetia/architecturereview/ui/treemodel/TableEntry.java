package com.velmetia.architecturereview.ui.treemodel;

import com.velmetia.codegen.api.SourceCodeRange;

import org.eclipse.uml2.uml.Element;

/**
 * A row of the call hierarchy table: one call site inside the element, with its range and text.
 */
public class TableEntry {

    private final Element data;

    private final SourceCodeRange sourceRange;

    private final String call;

    /**
     * Values are kept as given; the table reads the range for column 1 and double-clicks, and the
     * call text for column 2.
     */
    public TableEntry(Element data, SourceCodeRange sourceRange, String call) {
        this.data = data;
        this.sourceRange = sourceRange;
        this.call = call;
    }

    public Element getData() {
        return data;
    }

    public SourceCodeRange getSourceRange() {
        return sourceRange;
    }

    public String getCall() {
        return call;
    }
}
