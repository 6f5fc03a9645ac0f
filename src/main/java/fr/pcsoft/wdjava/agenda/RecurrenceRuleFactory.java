package fr.pcsoft.wdjava.agenda;

// Représente une usine simple pour créer des instances de RecurrenceRule.
final class RecurrenceRuleFactory
		implements ItemFactory<WDICalendar.RecurrenceRule> {
	
	// Renvoie un nouvel objet RecurrenceRule.
	@Override
	public WDICalendar.RecurrenceRule create() {
		return new WDICalendar.RecurrenceRule();
	}


	@Override
	public WDICalendar.RecurrenceRule create(String pCal, ParseContext pContexte,
											   ParameterList parametres) {
		return new WDICalendar.RecurrenceRule(pCal, parametres);
	}
}
