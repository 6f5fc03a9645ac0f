package fr.pcsoft.wdjava.agenda;

// Méthode abstraite pour construire des propriétés iCalendar
interface ItemFactory<T extends PropertyValue> {

	// Crée une propriété à partir de données iCalendar
	T create(String pCal, ParseContext pContexte,
			 ParameterList parametres);

	// Crée une propriété vide
	T create();
}
