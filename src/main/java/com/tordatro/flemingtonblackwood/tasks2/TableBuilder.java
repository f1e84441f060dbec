/*
 * Builds a one-row table of small label icons, one for each backup set containing the given
 * application. Each icon is drawn from the set name's first character and the set's colour. With
 * no such sets, the table is returned empty and set to GONE.
 */
package com.tordatro.flemingtonblackwood.tasks2;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.tordatro.flemingtonblackwood.BizLogic.backupcontrol.BackupSetManager;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.AndroidApplication;
import com.tordatro.flemingtonblackwood.BizLogic.backup.model.BackupSet;
import com.tordatro.flemingtonblackwood.Controls.LabelDrawable;

import java.util.ArrayList;

public class TableBuilder {
	
	public static TableLayout buildLabelTable(Context context,
            AndroidApplication app) {
    	// This fixed 40 is used as raw pixels for the row height and for each icon's minimum width
    	// and height, with no density scaling.
    	final int textHeightPix = 40;
        final ArrayList<BackupSet> labels = BackupSetManager.listSetsContaining(app);
        final TableLayout tbl = new TableLayout(context);
		final int size = labels.size();
		tbl.setVisibility(size > 0 ? TableLayout.VISIBLE : TableLayout.GONE);

		if (size > 0) {
			tbl.removeAllViews();
			final TableRow row = new TableRow(context);
			final TableRow.LayoutParams lp = new TableRow.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.height = textHeightPix;
			row.setLayoutParams(lp);

			for (BackupSet label : labels) {
				// charAt(0) needs a non-empty Name; an empty name throws
				// StringIndexOutOfBoundsException.
				LabelDrawable drawLabel = new LabelDrawable(label.Name.charAt(0),
						label.Colour);
				ImageView icon = new ImageView(context);
				icon.setMinimumWidth(textHeightPix);
				icon.setMinimumHeight(textHeightPix);
				icon.setImageDrawable(drawLabel);
				row.addView(icon);
			}

			// All icons share this single row, so many labels extend sideways rather than wrapping
			// to a new row.
			tbl.addView(row);
		}
		
		return tbl;
	}
}
