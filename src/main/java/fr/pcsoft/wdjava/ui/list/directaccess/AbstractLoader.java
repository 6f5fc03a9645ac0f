package fr.pcsoft.wdjava.ui.list.directaccess;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.storage.StorageType;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.ui.champs.ListControl;
import fr.pcsoft.wdjava.ui.champs.ListItem;

/**
 * Chargement d'un champ liste depuis un fichier ou une requête HF : les éléments chargés sont reliés aux
 * enregistrements (leur numéro), à partir de la première ligne affichée.
 */
public abstract class AbstractLoader extends ListBindingBase {

	/** Première ligne affichée (indice du premier élément chargé). */
	protected int scrollPosition;

	/** Lignes gardées en plus de la page lors d'un défilement. */
	protected int pageSize;

	/** Ligne marquée en cours de chargement, -1 sans. */
	private int busyRow = -1;

	public AbstractLoader(ListControl listControl) {
		super(listControl);
	}

	/*------------------------------------------------------------------------ éléments */

	@Override
	protected void clearItems() {
		removeItems(listControl.getModelItemCount(), true);
		scrollPosition = 0;
	}

	@Override
	protected void fillItems() {
		clearItems();
		if (isAvailable()) {
			reload();
		}
	}

	/**
	 * Charge les éléments à partir de l'enregistrement en cours, jusqu'à remplir la liste.
	 */
	@Override
	protected void adjustRows(boolean forward, boolean pivotChanged) {
		loadPages(forward, pivotChanged);
	}

	protected void loadPages(boolean positioning, boolean synchro) {
		while (listControl.getModelItemCount() < countItems(false) && !hfDatabase.isOut()) {
			setBindingValue(listControl.getModelItemCount(), getRecordHandle());
			hfDatabase.move(primaryField, ascending, true, 1, 0);
		}
	}

	public abstract void reload();

	public abstract void release();

	public abstract Object getItem(int index);

	public abstract int locateRow(DbElement pivot, String value, int mode, int occurrence);

	public abstract void onItemMoved(int from, int to);

	public abstract StorageType getStorageType();

	/**
	 * @return l'indice du premier élément trouvé pour la valeur recherchée, l'affiche ; -1 s'il n'y en a pas
	 */
	@Override
	public int locate(boolean remove) {
		int index = findPosition(remove);
		if (index >= 0) {
			showItem(index);
		}
		return index;
	}

	/**
	 * Se place sur l'enregistrement de la valeur recherchée.
	 */
	@Override
	public int fetchRows(boolean forceRefresh, boolean scrolling) {
		return locate(forceRefresh);
	}

	/**
	 * Redonne à chaque élément chargé sa position dans la liste.
	 */
	protected void refreshIndex() {
		for (int i = 0; i < listControl.getModelItemCount(); i++) {
			ListItem item = listControl.getItemAt(i);
			if (item != null) {
				item.setPosition(scrollPosition + i, false);
			}
		}
	}

	protected void adjustOffsetRows(int offset, boolean redraw) {
		scrollPosition = Math.max(0, offset);
	}

	@Override
	public void scrollToRow(int contentHeight) {
		listControl.notifyDataSetChanged();
	}

	/*------------------------------------------------------------------------ état */

	protected boolean isAvailable() {
		return hfDatabase != null && primaryField != null;
	}

	protected int getMaxItems() {
		return getLength();
	}

	@Override
	public int getFirstVisibleRow() {
		return scrollPosition;
	}

	@Override
	public int getRowCount() {
		return listControl.getRowCount();
	}

	@Override
	protected boolean hasMoreRows() {
		return scrollPosition + listControl.getModelItemCount() < getLength();
	}

	public boolean isPaged() {
		return false;
	}

	public boolean isSelectable() {
		return true;
	}

	@Override
	public boolean isEditable() {
		return false;
	}

	/**
	 * Marque une ligne en cours de chargement (busy vrai) ou la libère.
	 */
	@Override
	public void setItemState(int index, boolean busy, boolean editing) {
		busyRow = busy ? index : (busyRow == index ? -1 : busyRow);
		listControl.invalidateDrawCache();
	}

	@Override
	public void refresh() {
		listControl.invalidateDrawCache();
	}

	@Override
	public void update() {
		listControl.notifyDataSetChanged();
	}

	/*------------------------------------------------------------------------ tâches */

	protected void stopTask() {
		cancelPendingTask();
	}

	/**
	 * Attend la fin des tâches de fond (comptage, chargement).
	 */
	public void waitUntilIdle() {
		computeOffset(true);
	}

	public void dispose() {
		stopTask();
	}

	protected void onPrepare() {
	}

	public void onRangeChanged(int firstVisibleRow, boolean loading, boolean temporary) {
	}

	public void onDetach() {
	}

	/*------------------------------------------------------------------------ actions */

	/**
	 * Relit les rubriques et le nombre d'enregistrements, puis réaffiche les éléments.
	 */
	public void applyAction(String action) {
		refresh2();
		showItem(getFirstVisibleRow());
	}

	/**
	 * @return vrai quand la valeur est celle d'un élément, alors sélectionné
	 */
	public boolean applyItem(WDObjet value, boolean showComplete) {
		return accepts(value);
	}

	/**
	 * @return vrai quand l'enregistrement de cette valeur de la rubrique principale existe (la liste s'y place)
	 */
	public boolean refreshIfMissing(String value) throws WDException {
		return isAvailable() && hfDatabase.seek(primaryField, new WDChaine(value), ascending, true, 0L);
	}

	/**
	 * @return vrai quand la rubrique nommée existe dans le fichier relié
	 */
	public boolean validate(String item) {
		return hfDatabase != null && hfDatabase.findColumn(item) != null;
	}
}
