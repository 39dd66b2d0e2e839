/*
 * Stand-in for TWL's de.matthiasmann.twl.Table: a TableBase showing a TableModel.
 */
package de.matthiasmann.twl;

import de.matthiasmann.twl.model.TableModel;

public class Table extends TableBase {

	public Table() {
	}

	public Table(TableModel model) {
		setModel(model);
	}
}
