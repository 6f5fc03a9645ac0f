package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.database.hf.SqlDialect;

/**
 * Analyseur du code SQL pour un dialecte à plages "TOP n".
 */
public class SequenceQueryParser extends QueryParser {

	private final SqlDialect dialect;

	public SequenceQueryParser(SqlDialect dialect) {
		this.dialect = dialect;
	}
}
