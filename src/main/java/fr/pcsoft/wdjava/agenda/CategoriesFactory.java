package fr.pcsoft.wdjava.agenda;

// Gère la création de catégories à partir du contenu iCalendar
final class CategoriesFactory
		implements ItemFactory<WDICalendar.Categories> {
	@Override
	public WDICalendar.Categories create(String pCal, ParseContext pUtilisateur,
											   ParameterList composants) {
		return new WDICalendar.Categories(pCal, composants);
	}

	@Override
	public WDICalendar.Categories create() {
		return new WDICalendar.Categories();
	}
}
