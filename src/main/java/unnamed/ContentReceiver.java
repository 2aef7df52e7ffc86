/*
 * Inserts the items of a received clip into an editor's text. The first item that yields text
 * replaces the current selection, and each later one is added after a newline. A payload whose
 * source is 2 is returned untouched; for any other source the clip is processed and null is
 * returned, even when no item yields text.
 */
package unnamed;

import android.content.ClipData;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spanned;
import android.util.Log;

public final class ContentReceiver {
    /**
     * Returns the payload itself when it is left for the caller, and null after the whole clip has
     * been walked.
     */
    public static ContentPayload onReceive(EditorView view, ContentPayload payload) {
        if (Log.isLoggable("ReceiveContent", Log.DEBUG)) {
            Log.d("ReceiveContent", "onReceive: " + payload);
        }

        PayloadDetails content = payload.content;
        // content from source 2 is handed back to the caller unhandled
        if (content.getSource() == 2) {
            return payload;
        } else {
            ClipData clip = content.getClip();
            int flags = content.getFlags();
            Editable text = (Editable) view.getText();
            Context context = view.getContext();
            boolean inserted = false;

            for (int index = 0; index < clip.getItemCount(); index++) {
                ClipData.Item item = clip.getItemAt(index);
                CharSequence sequence;
                // flag bit 1 asks for plain text without styling
                if ((flags & 1) != 0) {
                    sequence = item.coerceToText(context);
                    if (sequence instanceof Spanned) {
                        // Converting to String drops any spans that coerceToText returned, so the
                        // item goes in without styling.
                        sequence = sequence.toString();
                    }
                } else {
                    sequence = item.coerceToStyledText(context);
                }

                // An item that coerces to null is skipped entirely, with no separator written for
                // it.
                if (sequence != null) {
                    if (!inserted) {
                        int selectionStart = Selection.getSelectionStart(text);
                        int selectionEnd = Selection.getSelectionEnd(text);
                        // The selection start can exceed the end after a backward drag, and both
                        // are -1 when there is no selection. Ordering and clamping handle both
                        // cases: start 7 and end 3 replace 3..7, and -1 and -1 insert at 0.
                        int start = Math.max(0, Math.min(selectionStart, selectionEnd));
                        int end = Math.max(0, Math.max(selectionStart, selectionEnd));
                        // Later items are inserted at the selection end, so collapsing the
                        // selection here decides where they go.
                        Selection.setSelection(text, end);
                        text.replace(start, end, sequence);
                        inserted = true;
                    } else {
                        // Each further item is written as a newline and then the item, both at the
                        // current selection end.
                        text.insert(Selection.getSelectionEnd(text), "\n");
                        text.insert(Selection.getSelectionEnd(text), sequence);
                    }
                }
            }

            return null;
        }
    }
}
