/*
 * Finds relationship cycles between two selected diagram nodes and shows them in the open class
 * diagram. The handler collects the named UML elements behind the selected non-connection edit
 * parts; with exactly two, a `UIJob` searches paths in both directions through `Util`. When both
 * directions have paths, their relationships form the cycle, and endpoints not yet on the diagram
 * are added through `ClassDiagramAPI` before the relationships.
 */
package com.velmetia.architecturereview.util.handler;

import com.velmetia.architecturereview.ui.ArchitecturereviewActivator;
import com.velmetia.architecturereview.util.Util;
import com.velmetia.diagrams.classdiagram.api.ClassDiagramAPI;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.EList;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.progress.UIJob;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Relationship;

public class HighlightCyclesHandler extends AbstractHandler
{
    @Override
    public Object execute(final ExecutionEvent event) throws ExecutionException
    {
        final IEditorPart activeEditor = HandlerUtil.getActiveEditor(event);
        // The graphical viewer is used later to check which elements already have edit parts.
        final GraphicalViewer viewer = activeEditor.getAdapter(GraphicalViewer.class);
        ISelection currentSelection = HandlerUtil.getCurrentSelection(event);
        // A missing parameter parses as false, which selects the shortest-path search.
        final boolean all = Boolean.parseBoolean(//
                event.getParameter("com.velmetia.architecturereview.util.allParameter"));

        if (currentSelection instanceof IStructuredSelection)
        {
            // `LinkedHashMap` keeps selection order, so index 0 is the element selected first; two
            // parts showing the same element collapse into one key, and the later part wins.
            Map<NamedElement, GraphicalEditPart> selectedParts = new LinkedHashMap<>();

            Iterator<?> iterator = ((IStructuredSelection) currentSelection).iterator();
            while (iterator.hasNext())
            {
                Object next = iterator.next();
                // Connections are excluded, so only node parts count toward the two elements.
                if (next instanceof GraphicalEditPart //
                        && !(next instanceof ConnectionEditPart))
                {
                    Object adapter = ((GraphicalEditPart) next).getAdapter(Element.class);
                    if (adapter == null || !(adapter instanceof NamedElement))
                    {
                        continue;
                    }

                    selectedParts.put((NamedElement) adapter, (GraphicalEditPart) next);
                }
            }

            // Any other count of distinct named elements does nothing and shows no message.
            if (selectedParts.size() == 2)
            {
                final Shell shell = HandlerUtil.getActiveShell(event);

                // `UIJob` keeps the dialog and diagram updates on the UI thread.
                new UIJob(shell.getDisplay(), "Highlight Cycles")
                {
                    @Override
                    public IStatus runInUIThread(IProgressMonitor monitor)
                    {
                        Set<Relationship> cycle = null;
                        NamedElement[] selectedUMLElements = selectedParts.keySet().toArray(new NamedElement[2]);

                        Collection<Relationship> firstSecond = null;
                        Collection<Relationship> secondFirst = null;
                        // Any exception from the path search ends the job with an error status.
                        try
                        {
                            firstSecond = computePaths(selectedUMLElements[0], selectedUMLElements[1], all);
                            secondFirst = computePaths(selectedUMLElements[1], selectedUMLElements[0], all);
                        }
                        catch (Exception e)
                        {
                            return new Status(IStatus.ERROR, ArchitecturereviewActivator.PLUGIN_ID,
                                    "Error during path search", e);
                        }

                        Collection<Element> nodesToInsert = null;

                        // A cycle needs paths in both directions; the set merges them and drops
                        // relationships that appear in both.
                        if (firstSecond != null && !firstSecond.isEmpty() //
                                && secondFirst != null && !secondFirst.isEmpty())
                        {
                            cycle = new LinkedHashSet<>();
                            cycle.addAll(firstSecond);
                            cycle.addAll(secondFirst);

                            nodesToInsert = new LinkedHashSet<>();
                            // Endpoints of each cycle relationship that the viewer does not yet
                            // show are queued for insertion.
                            for (Relationship rel : cycle)
                            {
                                EList<Element> relatedElements = rel.getRelatedElements();
                                for (Element element : relatedElements)
                                {
                                    if (!isElementInDiagram(viewer, element))
                                    {
                                        nodesToInsert.add(element);
                                    }
                                }
                            }
                        }

                        // Both stay null only when no cycle was found, because `nodesToInsert` is
                        // set together with `cycle`.
                        if (nodesToInsert == null && cycle == null)
                        {
                            MessageDialog.openInformation(//
                                    shell, "Highlight Cycles", //
                                    "No Cycles found between selected Elements!");
                        }
                        else
                        {
                            // Nothing is added when the editor input does not adapt to an `IFile`.
                            IFile fileAdapter = activeEditor.getEditorInput().getAdapter(IFile.class);
                            if (fileAdapter != null)
                            {
                                if (nodesToInsert != null)
                                {
                                    // Missing nodes are added first, then the cycle's
                                    // relationships, with different flag values for the two calls.
                                    ClassDiagramAPI.INSTANCE.addElementsToClassDiagram(//
                                            fileAdapter, nodesToInsert, null, true);
                                }

                                if (cycle != null)
                                {
                                    ClassDiagramAPI.INSTANCE.addElementsToClassDiagram(//
                                            fileAdapter, cycle, null, false);
                                }
                            }
                        }

                        return Status.OK_STATUS;
                    }
                }.schedule();
            }
        }

        return null;
    }

    /**
     * Linear scan of the viewer's edit-part registry, comparing adapted elements by identity; the
     * cost grows with the number of registered parts.
     */
    private boolean isElementInDiagram(GraphicalViewer viewer, Element element)
    {
        @SuppressWarnings("unchecked")
        Map<Object, EditPart> editPartRegistry = viewer.getEditPartRegistry();
        for (Object obj : editPartRegistry.values())
        {
            if (obj instanceof IAdaptable)
            {
                Object adapter = ((IAdaptable) obj).getAdapter(Element.class);
                if (adapter == element)
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * `all` picks `Util.findAllPaths`, otherwise `Util.findShortestPath`; being protected, this
     * method can be overridden to change the search.
     */
    protected Collection<Relationship> computePaths(NamedElement source, NamedElement target, final boolean all)
    {
        return all ? Util.findAllPaths(source, target) : Util.findShortestPath(source, target);
    }
}
