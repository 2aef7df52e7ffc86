package app.ui.handlers;

import androidx.appcompat.widget.PopupMenu;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

/**
 * An impl of {@link NodeVisitor} to append {@link org.jsoup.nodes.Node}s to {@link StringBuilder}.
 */
public final class HtmlTextVisitor implements NodeVisitor, PopupMenu.a_2 {
	/**
	 * head casts this to StringBuilder, so use as a NodeVisitor needs a StringBuilder here.
	 */
	public final Object builder;

	public HtmlTextVisitor(Object builder) { this.builder = builder; }

	@Override
	public final void head(Node node, int depth) {
		Element.c((StringBuilder)builder, node, depth);
	}
}
