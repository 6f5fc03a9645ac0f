package fr.pcsoft.wdjava.database.hf;

/**
 * Dialecte SQL d'un driver JDBC (marque les drivers qui écrivent leur propre SQL).
 */
public interface SqlDialect {
}
