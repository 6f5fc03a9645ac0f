package fr.pcsoft.wdjava.agenda;

// Gère la création de catégories à partir du contenu iCalendar
final class CategoriesFactory
		implements ItemFactory<WDICalendar.Categories> {
	@Override
	public WDICalendar.Categories create(String pCal, ParseContext pContexte,
											   ParameterList parametres) {
		return new WDICalendar.Categories(pCal, parametres);
	}

	@Override
	public WDICalendar.Categories create() {
		return new WDICalendar.Categories();
	}
}
