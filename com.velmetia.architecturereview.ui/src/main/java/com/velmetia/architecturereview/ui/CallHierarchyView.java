/*
 * View that shows a call hierarchy as a tree of TreeNode roots beside a table of entries, inside a
 * horizontal sash. Until the first update call only an advice label is shown; that call replaces
 * the label with the tree and table once, then feeds each new root into the tree while keeping
 * expansion and selection. A combined selection provider is published to the site; focus tells it
 * which viewer is active, and it receives every post-selection of either viewer. The handler given
 * through setHandler is detached again when the view is disposed.
 */
package com.velmetia.architecturereview.ui;

import com.velmetia.architecturereview.ui.listener.CallHierarchyTableDoubleClickListener;
import com.velmetia.architecturereview.ui.listener.CallHierarchyTreeListener;
import com.velmetia.architecturereview.ui.treemodel.TreeNode;
import com.velmetia.architecturereview.util.handler.ShowCallHierarchyHandler;
import com.velmetia.architecturereview.util.handler.selection.TreeTableSelectionProvider;

import org.eclipse.emf.edit.provider.ComposedAdapterFactory;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DecoratingLabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.part.PageBook;
import org.eclipse.ui.part.ViewPart;

public class CallHierarchyView extends ViewPart {

    public static final String VIEW_ID = "com.velmetia.architecturereview.ui.callhierarchyview";

    private TreeViewer viewer;

    private PageBook pageBook;

    private SashForm callHierarchyPage;

    private ShowCallHierarchyHandler handler;

    private Composite treeViewerComposite;

    private Composite tableViewComposite;

    private TableViewer tableViewer;

    /**
     * Becomes true after the first update has built the viewers, so showContentView runs only
     * once.
     */
    private boolean contentViewActivated;

    private Label contentViewInactiveAdvice;

    @Override
    public void createPartControl(Composite parent) {
        this.pageBook = new PageBook(parent, SWT.NONE);
        pageBook.setLayout(new FillLayout());

        callHierarchyPage = new SashForm(pageBook, SWT.HORIZONTAL);

        contentViewInactiveAdvice = new Label(callHierarchyPage, SWT.NONE);
        contentViewInactiveAdvice
                .setText("To show the call hierarchy for a model element rightclick onto the model element in the class diagram editor and select 'Show Call Hierarchy'.");
        contentViewActivated = false;

    }

    /**
     * Disposing the advice label first leaves the sash with just the tree and table composites,
     * added in that order so the tree sits on the left.
     */
    private void showContentView() {
        contentViewInactiveAdvice.dispose();
        final TreeTableSelectionProvider selectionProvider = new TreeTableSelectionProvider();

        treeViewerComposite = new Composite(callHierarchyPage, SWT.NONE);
        GridData treeLayoutData = new GridData(GridData.FILL, GridData.FILL, true, true);
        treeViewerComposite.setLayoutData(treeLayoutData);
        treeViewerComposite.setLayout(new FillLayout());

        // One adapter factory from the global registry serves both the tree labels and the tree
        // listener.
        final ComposedAdapterFactory factory = new ComposedAdapterFactory(
                ComposedAdapterFactory.Descriptor.Registry.INSTANCE);

        viewer = new TreeViewer(treeViewerComposite, SWT.H_SCROLL | SWT.V_SCROLL);
        viewer.setContentProvider(new CallHierarchyContentProvider());
        // Tree labels come from EMF item providers, and recursive endpoints get an overlay icon
        // from the decorator.
        DecoratingLabelProvider labelProvider = new DecoratingLabelProvider(
                new EnhancedAdapterLabelFactoryProvider(factory), new RecursiveLabelDecorator());
        viewer.setLabelProvider(labelProvider);

        final CallHierarchyTreeListener treeListener = new CallHierarchyTreeListener(factory);
        viewer.addSelectionChangedListener(treeListener);
        viewer.addDoubleClickListener(treeListener);
        MenuManager manager = new MenuManager();
        // The menu is emptied each time it opens, so its items come only from contributions
        // registered under this tree menu id.
        manager.setRemoveAllWhenShown(true);
        getSite().registerContextMenu("com.velmetia.architecturereview.ui.callhierarchyview.tree", manager,
                viewer);
        viewer.getControl().setMenu(manager.createContextMenu(viewer.getControl()));

        tableViewComposite = new Composite(callHierarchyPage, SWT.NONE);
        tableViewComposite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        TableColumnLayout tableLayout = new TableColumnLayout();
        tableViewComposite.setLayout(tableLayout);
        tableViewer = new TableViewer(tableViewComposite, SWT.FULL_SELECTION | SWT.SINGLE | SWT.H_SCROLL
                | SWT.V_SCROLL);
        tableViewer.setContentProvider(new ArrayContentProvider());
        tableViewer.addDoubleClickListener(new CallHierarchyTableDoubleClickListener());
        Table table = tableViewer.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        // Each column has its own label provider instance, and only the one in column 0 ever
        // creates an icon image.
        TableViewerColumn iconColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        iconColumn.setLabelProvider(new CallHierarchyTableLabelProvider());
        // The icon column stays 50 pixels wide and cannot be resized; the rest of the width splits
        // 1:3 between line and call, so 400 spare pixels give about 100 and 300.
        tableLayout.setColumnData(iconColumn.getColumn(), new ColumnPixelData(50, false));

        TableViewerColumn lineColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        lineColumn.setLabelProvider(new CallHierarchyTableLabelProvider());
        tableLayout.setColumnData(lineColumn.getColumn(), new ColumnWeightData(1));
        lineColumn.getColumn().setText("Line");

        TableViewerColumn callColumn = new TableViewerColumn(tableViewer, SWT.NONE);
        callColumn.setLabelProvider(new CallHierarchyTableLabelProvider());
        tableLayout.setColumnData(callColumn.getColumn(), new ColumnWeightData(3, true));
        callColumn.getColumn().setText("Call");
        callColumn.getColumn().setResizable(true);

        // Hands the table to the tree listener, which can only happen once the table exists.
        treeListener.setTableViewer(tableViewer);

        MenuManager tableManager = new MenuManager();
        tableManager.setRemoveAllWhenShown(true);
        getSite().registerContextMenu("com.velmetia.architecturereview.ui.callhierarchyview.table", tableManager,
                tableViewer);
        tableViewer.getControl().setMenu(tableManager.createContextMenu(tableViewer.getControl()));

        // Lays out the sash again so the controls added after its creation become visible.
        callHierarchyPage.layout();

        // Registered as the site's selection provider only after both viewers exist, because its
        // listeners are attached to them.
        prepareSelectionProvider(selectionProvider);
        getSite().setSelectionProvider(selectionProvider);
    }

    private void prepareSelectionProvider(final TreeTableSelectionProvider selectionProvider) {
        viewer.getControl().addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {

            }

            @Override
            public void focusGained(FocusEvent e) {
                // Focus decides which viewer the combined provider treats as active; losing focus
                // changes nothing.
                selectionProvider.setIsTreeActive(true);
            }
        });

        tableViewer.getControl().addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {

            }

            @Override
            public void focusGained(FocusEvent e) {
                selectionProvider.setIsTreeActive(false);
            }
        });

        viewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                // Every post-selection of either viewer replaces the provider's selection,
                // whichever viewer is active.
                selectionProvider.setSelection(event.getSelection());
            }
        });

        tableViewer.addPostSelectionChangedListener(new ISelectionChangedListener() {

            @Override
            public void selectionChanged(SelectionChangedEvent event) {
                selectionProvider.setSelection(event.getSelection());
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // Clears this view from the handler, if one was set, so the handler no longer points at a
        // disposed view.
        if (handler != null) {
            handler.setView(null);
        }
    }

    @Override
    public void setFocus() {
        pageBook.setFocus();
    }

    public void update(final TreeNode root) {
        // syncExec runs the body on the display thread and waits, so a caller on another thread
        // returns only after the tree is updated.
        callHierarchyPage.getDisplay().syncExec(new Runnable() {

            @Override
            public void run() {
                if (!contentViewActivated) {
                    showContentView();
                    contentViewActivated = true;
                }

                // A null root clears the tree items but leaves the viewer input as it was.
                if (root == null) {
                    viewer.getTree().removeAll();
                    return;
                }

                // Selection and expanded elements are read before setInput, which replaces the
                // tree content.
                ISelection selection = viewer.getSelection();
                Object[] expandedElements = viewer.getExpandedElements();

                // The input is a one-element array, which the content provider turns into the root
                // elements.
                viewer.setInput(new TreeNode[] { root });

                callHierarchyPage.update();
                if (expandedElements != null) {
                    for (Object expandedElement : expandedElements) {
                        // Each formerly expanded element is expanded one level again; expanding
                        // calls into the content provider, which builds missing children on
                        // demand.
                        viewer.expandToLevel(expandedElement, 1);
                    }
                }
                if (selection != null) {
                    viewer.setSelection(selection);
                }
            }
        });

    }

    public void setHandler(ShowCallHierarchyHandler handler) {
        this.handler = handler;

    }

    /**
     * Both viewer getters return null until the first update call has built the content.
     */
    public TreeViewer getViewer() {
        return viewer;
    }

    public TableViewer getTableViewer() {
        return tableViewer;
    }

}
