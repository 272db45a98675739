/*
 * Stand-in for the host modeling tool: the edit parts of its class diagram editor. Each shown
 * element is a box with its kind and name, each shown relationship a connection from its source
 * to its target.
 */
package com.velmetia.diagrams.classdiagram.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.editpolicies.NonResizableEditPolicy;
import org.eclipse.gef.editpolicies.SelectionEditPolicy;
import org.eclipse.uml2.uml.DirectedRelationship;
import org.eclipse.uml2.uml.Element;
import org.eclipse.uml2.uml.NamedElement;
import org.eclipse.uml2.uml.Relationship;

public class ClassDiagramEditParts implements EditPartFactory {

	@Override
	public EditPart createEditPart(EditPart context, Object model) {
		EditPart part;
		if (model instanceof ClassDiagram) {
			part = new DiagramPart();
		} else if (model instanceof DirectedRelationship) {
			part = new RelationshipPart();
		} else {
			part = new ElementPart();
		}
		part.setModel(model);
		return part;
	}

	static class DiagramPart extends AbstractGraphicalEditPart {
		@Override
		protected IFigure createFigure() {
			FreeformLayer layer = new FreeformLayer();
			layer.setLayoutManager(new FreeformLayout());
			return layer;
		}

		@Override
		protected void createEditPolicies() {
		}

		@Override
		protected List<Element> getModelChildren() {
			List<Element> boxes = new ArrayList<Element>();
			for (Element element : ((ClassDiagram) getModel()).getElements()) {
				if (!(element instanceof Relationship)) {
					boxes.add(element);
				}
			}
			return boxes;
		}
	}

	static class ElementPart extends AbstractGraphicalEditPart {
		@Override
		protected IFigure createFigure() {
			Element element = (Element) getModel();
			Label label = new Label("\u00AB" + element.eClass().getName() + "\u00BB\n"
					+ (element instanceof NamedElement ? ((NamedElement) element).getName() : ""));
			label.setBorder(new LineBorder(ColorConstants.black));
			label.setOpaque(true);
			label.setBackgroundColor(ColorConstants.white);
			return label;
		}

		@Override
		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.PRIMARY_DRAG_ROLE, new NonResizableEditPolicy());
		}

		@Override
		protected void refreshVisuals() {
			int index = getParent().getChildren().indexOf(this);
			Rectangle bounds = new Rectangle(20 + (index % 4) * 210, 20 + (index / 4) * 110, 170, 50);
			((GraphicalEditPart) getParent()).setLayoutConstraint(this, getFigure(), bounds);
		}

		@Override
		protected List<Relationship> getModelSourceConnections() {
			return shownRelationships(true);
		}

		@Override
		protected List<Relationship> getModelTargetConnections() {
			return shownRelationships(false);
		}

		private List<Relationship> shownRelationships(boolean fromHere) {
			List<Relationship> relationships = new ArrayList<Relationship>();
			for (Element element : ((ClassDiagram) getParent().getModel()).getElements()) {
				if (element instanceof DirectedRelationship) {
					DirectedRelationship relationship = (DirectedRelationship) element;
					if ((fromHere ? relationship.getSources() : relationship.getTargets()).contains(getModel())) {
						relationships.add(relationship);
					}
				}
			}
			return relationships;
		}
	}

	static class RelationshipPart extends AbstractConnectionEditPart {
		@Override
		protected IFigure createFigure() {
			PolylineConnection connection = new PolylineConnection();
			connection.setTargetDecoration(new PolygonDecoration());
			return connection;
		}

		@Override
		protected void createEditPolicies() {
			installEditPolicy(EditPolicy.SELECTION_FEEDBACK_ROLE, new SelectionEditPolicy() {
				@Override
				protected void showSelection() {
					((PolylineConnection) getHostFigure()).setLineWidth(3);
				}

				@Override
				protected void hideSelection() {
					((PolylineConnection) getHostFigure()).setLineWidth(1);
				}
			});
		}
	}
}
