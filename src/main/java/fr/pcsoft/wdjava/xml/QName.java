package fr.pcsoft.wdjava.xml;

/**
* Nom qualifié au sens des espace de noms XML.
* Paire {localPart, namespace}, avec namespace optionnel.
*/
public class QName
{
    private static final boolean CASE_SENSITIVE = false; 
    /**
    * Affectation vide.
    */
    private static final String EMPTY_PREFIX = "";
    private static final String EMPTY_NAME = "";

	private final String namespace;
    private final String prefix;
    private final String localPart;


	/**
	 * Constructeur basique.
	 * @param local
	 */
    public QName(String local)
    {
        this(EMPTY_NAME, local, EMPTY_PREFIX);
    }

	/**
	 * Constructeur basique.
	 * @param nsp
	 * @param local
	 */
    public QName(String nsp, String local)
    {
        this(nsp, local, EMPTY_PREFIX);
    }

	/**
	 * Constructeur basique.
	 * @param nsp
	 * @param local
	 * @param prefix
	 */
    public QName(String nsp, String local, String prefix)
    {
        this.namespace = (nsp == null) ? EMPTY_NAME : nsp;
        this.localPart = (local == null) ? EMPTY_NAME : local;
        this.prefix = (prefix == null) ? EMPTY_PREFIX : prefix;
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
	public boolean equals(Object o)
    {
        return o instanceof QName 
        	&& ((CASE_SENSITIVE == false) ? namespace.equalsIgnoreCase(((QName) o).namespace) : namespace.equals(((QName) o).namespace))
        	&& ((CASE_SENSITIVE == false) ? localPart.equalsIgnoreCase(((QName) o).localPart) : localPart.equals(((QName) o).localPart));
    }

	/**
	 * {@inheritDoc}
	 */
    @Override
	public int hashCode()
    {
        return (((CASE_SENSITIVE == false) ? namespace.toLowerCase() : namespace).hashCode() ^ ((CASE_SENSITIVE == false) ? localPart.toLowerCase() : localPart).hashCode());
    }

	/**
	 * Préfixe du namespace.
	 * @return préfixe associé au namespace (vide si aucun)
	 */
    public final String getPrefix()
    {
        return prefix;
    }

	/**
	 * Namespace.
	 * @return espace de nom
	 */
    public final String getNamespace()
    {
        return namespace;
    }

	/**
	 * Nom local (sans namespace).
	 * @return Nom local
	 */
    public final String getLocalPart()
    {
        return localPart;
    }

}
