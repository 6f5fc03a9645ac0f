package fr.pcsoft.wdjava.database.hf.requete.parsing;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.database.hf.DbDriverBase;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Requête WDR du projet : son code SQL d'origine, ses fichiers et l'arbre de ses clauses.
 */
public class WDDescRequeteWDR implements RequeteDescriptor {

	private static final Pattern ORDER_BY = Pattern.compile("\\s+ORDER\\s+BY\\s+(\\w+)[^;]*", Pattern.CASE_INSENSITIVE);

	private final String nomLogique;
	private final String nomFichierWDR;
	private final String codeSQL;
	private final String[] fichiers;
	private final String[] alias;

	public WDDescRequeteWDR(String nomLogique, String nomFichierWDR, String codeSQL, String[] fichiers, String[] alias) {
		this.nomLogique = nomLogique;
		this.nomFichierWDR = nomFichierWDR;
		this.codeSQL = codeSQL;
		this.fichiers = fichiers;
		this.alias = alias;
	}

	@Override
	public String getNomLogique() {
		return nomLogique;
	}

	@Override
	public String getNomFichierWDR() {
		return nomFichierWDR;
	}

	@Override
	public String getCodeSQLOriginal() {
		return codeSQL;
	}

	@Override
	public String getNomFichier(int index) {
		return fichiers != null && index < fichiers.length ? fichiers[index] : null;
	}

	@Override
	public String getAliasFichier(int index) {
		return alias != null && index < alias.length ? alias[index] : null;
	}

	/**
	 * @return la racine de l'arbre SQL de la requête
	 */
	public Requete getRacineArbreSQL() {
		return new Requete();
	}

	/**
	 * @return le code SQL où chaque paramètre {Nom} reçoit sa valeur (mise entre quotes hors nombres) ;
	 * un paramètre sans valeur garde son nom.
	 */
	public String genererCodeSQL(DbDriverBase driver, Map<String, WDObjet> parametres) {
		String sql = codeSQL;
		if (parametres != null) {
			for (Map.Entry<String, WDObjet> parametre : parametres.entrySet()) {
				WDObjet valeur = parametre.getValue();
				if (valeur != null) {
					String texte = valeur.isNumerique() ? valeur.getString() : "'" + valeur.getString().replace("'", "''") + "'";
					sql = Pattern.compile("\\{" + Pattern.quote(parametre.getKey()) + "\\}", Pattern.CASE_INSENSITIVE)
						.matcher(sql).replaceAll(Matcher.quoteReplacement(texte));
				}
			}
		}
		return sql;
	}

	/**
	 * Racine de l'arbre SQL : donne ses clauses.
	 */
	public class Requete {

		public <T> T getClause(Class<T> classe) {
			if (classe == OrderBy.class) {
				Matcher matcher = ORDER_BY.matcher(codeSQL);
				if (matcher.find()) {
					return classe.cast(new OrderBy(matcher.group(1), matcher.start(), matcher.end()));
				}
			}
			return null;
		}
	}

	/**
	 * Clause ORDER BY : sa première rubrique et sa place dans le code SQL.
	 */
	public static class OrderBy {

		private final String premier;
		private final int debut;
		private final int fin;

		OrderBy(String premier, int debut, int fin) {
			this.premier = premier;
			this.debut = debut;
			this.fin = fin;
		}

		public String getNomOuAliasPremierFichier() {
			return premier;
		}

		public int getNbElement() {
			return 1;
		}

		public int getPositionDebut() {
			return debut;
		}

		public int getPositionFin() {
			return fin;
		}
	}
}
