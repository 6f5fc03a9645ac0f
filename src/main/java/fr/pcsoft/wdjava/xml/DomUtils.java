package fr.pcsoft.wdjava.xml;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.messages.Messages;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.file.EncodedInputStream;
import fr.pcsoft.wdjava.file.EncodingHeader;
import fr.pcsoft.wdjava.file.FileException;
import fr.pcsoft.wdjava.file.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Classe comportant diverses méthodes permettant de manipuler des noeuds DOM.
 */
public class DomUtils {
	private static final String	commentName	= "#comment";
	/**
	 * Liste des chaines de caractères encodées.
	 */
	private static final String[]	strings						= new String[] {
			"#ERR_XML_ANALYSE",
			"Ressource XML introuvable.",
			"#ERR_XML_PARSEUR",
			"xmlns",
			"http://www.w3.org/2000/xmlns/",
			"#[0-9]+", "#ERR_FICHIER_INEXISTANT",
			"UTF-16LE",
			"file.encoding" };
	private static ThreadLocal<DocumentBuilder>							builderCache				= null;

	/**
	 * Méthode chargée d'analyser le contenu XML de la donnée spécifiée sous la
	 * forme d'un document DOM.
	 * 
	 * @param builder
	 *            Le builder à utiliser pour la création du document.
	 * @param wdDonnee
	 *            La donnée à compiler.
	 * @param codePage
	 *            Le codepage du texte à compiler. La valeur spécifiée n'est
	 *            prise en compte que dans le cas d'une donnée binaire sans
	 *            entête d'encodage et non unicode.
	 * @return Le document DOM correspondant à la donnée spécifiée.
	 * @throws XmlException
	 *             poru informer de toute anomalie survenue lors de la
	 *             compilation de la donnée.
	 */
	public static Document parseWdObjet(DocumentBuilder builder, WDObjet wdDonnee, String codePage) throws XmlException {
		try {
			Document document;
			if (!wdDonnee.isMemoBinaire()) {
				String src = wdDonnee.getString();
				if (src == null) {
					src = ""; //$NON-NLS-1$
				} else {
					src = src.trim();
				}
				if (src.equals("")) { //$NON-NLS-1$
					document = builder.newDocument();
				} else {
					StringReader sr = null;
					try {
						sr = new StringReader(src);
						document = builder.parse(new InputSource(sr));
					} finally {
						if (sr != null) {
							sr.close();
						}
					}
				}
			} else {
				InputStream is = null;
				byte[] bData = wdDonnee.getDonneeBinaire();

				EncodingHeader encodingHeader = FileUtils.detectEncodingHeader(bData);

				String encoding = codePage;

				if (encodingHeader != null) {
					encoding = encodingHeader.getCharsetName();
				} else if (wdDonnee.isUnicode()) {
					encoding = strings[7];
				}

				if (encoding != null && !Charset.isSupported(encoding)) {
					encoding = System.getProperty(strings[8]);
				}

				if (bData != null && bData.length > 0) {
					try {
						is = new ByteArrayInputStream(bData);

						if (encodingHeader != null) {
							// Positionnement du flux après l'entete
							is.read(new byte[encodingHeader.getHeaderLength()]);
						}

						InputSource inSource = new InputSource(is);
						if (encoding != null) {
							inSource.setEncoding(encoding);
						}
						document = builder.parse(inSource);
					} finally {
						if (is != null) {
							is.close();
						}
					}
				} else {
					document = builder.newDocument();
				}
			}
			return document;
		} catch (Exception e) {
			throw new XmlException(Messages.getBundleText(strings[0]), e.getMessage());
		}
	}

	/**
	 * Permet de retourner le noeud frère du noeud spécifié dont le type est précisé.
	 * 
	 * @param curNode
	 *            Le noeud dont on recherche le frère.
	 * @param classType
	 *            Le type de noeud souhaité.
	 * @return Le premier noeud de type <code>classType</code> trouvé en tant que
	 *         frère. Cette méthode retourne <code>null</code> si aucun noeud de
	 *         ce type n'est trouvé.
	 */
	@SuppressWarnings("unchecked")
	public final static <T extends Node> T findNextSibling(Node curNode, Class<T> classType) {
		Node sibling = curNode.getNextSibling();
		while (sibling != null) {
			if (classType.isInstance(sibling)) {
				return (T)sibling;
			}
			sibling = sibling.getNextSibling();
		}
		return null;
	}

	/**
	 * Méthode chargée d'analyser le contenu XML d'une ressource afin de le
	 * convertir en document DOM.<br>
	 * Si la resource n'est pas trouvée cette méthode tentera de charger le flux
	 * à partir du nom de cette ressource.
	 * 
	 * @param builder
	 *            Le builder à utiliser pour la création du document.
	 * @param resourceName
	 *            Le nom du ressource à compiler.
	 * @return Le document DOM correspondant à la ressource.
	 * @throws XmlException
	 *             pour informer de toute anomalie survenue lors de la
	 *             compilation de la donnée.
	 */
	public static Document parseResource(DocumentBuilder builder, String resourceName) throws XmlException {
		InputStream is = ResourceManager.openResourceStream(resourceName);
		// Il n'y a pas de ressource avec ce nom, il s'agit peut etre d'un
		// fichier ou d'une URL
		if (is == null) {
			try {
				URL url = FileUtils.toUrl(resourceName, null);
				if (url != null) {
					is = url.openStream();
				} else {
					throw new XmlException(strings[1]);
				}
			} catch (IOException e) {
				throw new XmlException(e.getMessage());
			}
		}
		try {
			EncodedInputStream bReader = new EncodedInputStream(is);
			is = bReader;
			bReader.readHeader();
			InputSource inSource = new InputSource(bReader);
			inSource.setSystemId(resourceName);

			if (bReader.getEncodingHeader() != null) {
				inSource.setEncoding(bReader.getEncodingHeader().getCharsetName());
			}

			return builder.parse(inSource);
		} catch (IOException e) {
			throw new XmlException(e.getMessage());
		} catch (SAXException e) {
			throw new XmlException(Messages.getBundleText(strings[0]), e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Permet de créer un builder capable de charger un document XML.
	 * 
	 * @return Le builder créé.
	 */
	static final DocumentBuilder createBuilder() {
		DocumentBuilder retour = null;
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			applyFeature(factory, "http://xml.org/sax/features/external-general-entities", false); //$NON-NLS-1$
			applyFeature(factory, "http://xml.org/sax/features/external-parameter-entities", false); //$NON-NLS-1$
			factory.setIgnoringComments(false);
			factory.setNamespaceAware(true);
			factory.setValidating(false);
			retour = factory.newDocumentBuilder();
			retour.setEntityResolver(new XmlEntityResolver());
		} catch (final ParserConfigurationException e) {
			WDErreurManager.reportError(e.getMessage(), new String[] { Messages.getBundleText(strings[2]) });
		}
		return retour;
	}

	/**
	 * Positionne une fonctionnalité de la fabrique si l'implémentation la supporte.
	 * 
	 * @param factory
	 *            La fabrique à configurer.
	 * @param feature
	 *            Le nom de la fonctionnalité.
	 * @param value
	 *            La valeur de la fonctionnalité.
	 */
	private static void applyFeature(DocumentBuilderFactory factory, String feature, boolean value) {
		try {
			factory.setFeature(feature, value);
		} catch (Exception e) {
			// Fonctionnalité non supportée par l'implémentation
		}
	}

	/**
	 * Retourne le premier noeud fils du noeud spécifié dont le type est précisé.
	 * 
	 * @param parent
	 *            Le noeud dont on recherche le fils.
	 * @param classType
	 *            Le type de noeud souhaité.
	 * @return Le premier noeud de type <code>classType</code> trouvé en tant que
	 *         fils.<br>
	 *         Cette méthode retourne <code>null</code> si aucun noeud de ce type
	 *         n'est trouvé.
	 */
	@SuppressWarnings("unchecked")
	public final static <T extends Node> T findFirstChild(Node parent, Class<T> classType) {
		Node child = parent.getFirstChild();
		while (child != null) {
			if (classType.isInstance(child)) {
				return (T)child;
			}
			child = child.getNextSibling();
		}
		return null;
	}

	/**
	 * Permet de convertir la chaine de caractères spécifiée de sotre à être
	 * utilisable comme nom de Tag ou nom d'attribut dans un document XML.<br>
	 * Cette méthode remplace chaque élément du nom qui nom valide par le
	 * caractère '_'.
	 * 
	 * @param src
	 *            Le nom à rendre valide au sens XML.
	 * @return La chaine corrigée.
	 */
	public final static String toXmlName(String src) {
		if (Platform.ANDROID == PlatformUtils.getPlatform()) {
			// Spécifique Android !!!
			src = TextUtils2.normalize(src);
		}
		final StringBuffer nameBuf = new StringBuffer(src);
		for (int i = 0, length = nameBuf.length(); i < length; i++) {
			final char c = nameBuf.charAt(i);
			if (!isValidNameChar(c, i == 0)) {
				nameBuf.setCharAt(i, '_');
			}
		}
		return nameBuf.toString();
	}

	/**
	 * Permet de déterminer si le caractère spécifié est un caractère valide dans
	 * le cadre d'un nom d'élément dans un document XML.
	 * 
	 * @param c
	 *            Le caractère à analyser.
	 * @param firstChar
	 *            <code>true</code> si le caractère est en première position dans
	 *            le nom complet.
	 * @return <code>true</code> si le caractère est valide.
	 */
	private final static boolean isValidNameChar(char c, boolean firstChar) {
		if (c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c > 191f && c != 215f && c != 247f)) {
			// OK, c'est un caractere valable
			return true;
		} else if (!firstChar && (c == '-' || c == '.' || (c >= '0' && c <= '9'))) {
			return true;
		}
		return false;
	}

	/**
	 * Permet de retourner le nom du noeud spécifié comme suit : <br>
	 * <ul>
	 * <li>le nom local du noeud si le booléen <code>qualified</code> vaut
	 * <code>false</code> et si le noeud possède un nom local (par ex si le
	 * noeud se nomme 'WL:Xyz', la méthode retournera 'Xyz').</li>
	 * <li>le nom complet du noeud sinon.</li>
	 * </ul>
	 * Seuls les éléments, attributs, références d'entité, entités, documents et
	 * notations sont nommés ainsi ; les commentaires ont un nom fixe et les
	 * autres noeuds un nom vide.
	 * 
	 * @param node
	 *            Le noeud dont on souhaite le nom.
	 * @param qualified
	 *            <code>true</code> si le nom souhaité doit prendre en compte le
	 *            namespace de l'élément.
	 * @return Le nom de l'élément.
	 */
	public final static String getName(Node node, boolean qualified) {
		final String name;
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
			case Node.ATTRIBUTE_NODE:
			case Node.ENTITY_REFERENCE_NODE:
			case Node.ENTITY_NODE:
			case Node.DOCUMENT_NODE:
			case Node.NOTATION_NODE:
				if (qualified || node.getLocalName() == null) {
					name = node.getNodeName();
				} else {
					// dans le cas où le nom du noeud est 'WL:toto' cette méthode fournit
					// 'toto'
					name = node.getLocalName();
				}
				break;
			case Node.COMMENT_NODE:
				name = commentName;
				break;
			default:
				name = ""; //$NON-NLS-1$
				break;
		}
		return name;
	}

	/**
	 * Permet de rechercher dans quel namespace est défini le noeud spécifié.
	 * 
	 * @param curNode
	 *            Le noeud à analyser.
	 * @param prefix
	 *            Le préfixe du namespace à rechercher. Si le préfixe est
	 *            <code>null</code>, on recherche le namespace par défaut.
	 * @return L'URI du namespace recherché. Cette méthode retourne
	 *         <code>null</code> si aucun namespace n'est trouvé.
	 */
	public static String findNamespaceUri(Node curNode, String prefix) {
		Node pNode;
		short type = curNode.getNodeType();
		if (type == Node.ELEMENT_NODE) {
			pNode = curNode;
		} else if (type != Node.ATTRIBUTE_NODE) {
			pNode = curNode.getParentNode();
		} else {
			pNode = ((Attr)curNode).getOwnerElement();
		}
		String uri;
		while (pNode != null && pNode.getNodeType() == Node.ELEMENT_NODE) {
			if (prefix == null) {
				uri = getAttributeValue(strings[3], null, (Element)pNode);
			} else {
				uri = getAttributeValue(prefix, strings[4], (Element)pNode);
			}
			if (uri != null) {
				return uri;
			}
			pNode = pNode.getParentNode();
		}
		return null;
	}

	/**
	 * Permet de créer un document vierge (non parsé).
	 * 
	 * @return Le doccument créé.
	 */
	public static Document newDocument2() {
		return DomUtils.createBuilder().newDocument();
	}

	/**
	 * Permet de récupérer le texte définit dans l'élément spécifié en parcourants
	 * ses noeud fils.
	 * 
	 * @param node
	 *            Le noeud dont on recherche le contenu textuel.
	 * @param includeCDATA
	 *            <code>true</code> Si la méthode doit IMPÉRATIVEMENT prendre en
	 *            compte les sections de type CDATA.<br/>
	 * <code>false</code> si on se contente de récupérer le texte des fils.
	 * @return Le contenu textuel. Cette méthode renvoie une chaine vide si le
	 *         noeud ne contient pas de text.
	 */
	public final static String getTextContent(Node node, boolean includeCDATA) {
		String value;
		switch (node.getNodeType()) {
			case Node.ELEMENT_NODE:
				value = collectText(node, includeCDATA);
				break;
			case Node.ATTRIBUTE_NODE:
			case Node.CDATA_SECTION_NODE:
			case Node.TEXT_NODE:
				value = node.getNodeValue();
				break;
			default:
				value = ""; //$NON-NLS-1$
				break;
		}
		return value == null ? "" : value; //$NON-NLS-1$
	}

	/**
	 * Méthode chargée d'analyser le contenu XML d'un fichier afin de le convertir
	 * en document DOM.
	 * 
	 * @param builder
	 *            Le builder à utiliser pour la création du document.
	 * @param filename
	 *            Le nom du fichier à compiler.
	 * @return Le document DOM correspondant à la ressource.
	 * @throws FileException
	 *             pour informer de la non existance du fichier spécifé.
	 * @throws XmlException
	 *             pour informer de toute anomalie survenue lors de la
	 *             compilation du fichier.
	 */
	public static Document parseFile(DocumentBuilder builder, String filename) throws XmlException, FileException {
		EncodedInputStream is = null;
		try {
			final File file = FileUtils.getFile(filename);

			if (!file.exists()) {
				throw new FileException(Messages.getBundleText(strings[6], filename));
			}

			Document document;
			try {
				is = new EncodedInputStream(new FileInputStream(file));
				is.readHeader();
				InputSource inSource = new InputSource(is);
				if (is.getEncodingHeader() != null) {
					inSource.setEncoding(is.getEncodingHeader().getCharsetName());
				}

				document = builder.parse(inSource);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}

			}
			return document;
		} catch (FileException e) {
			throw e;
		} catch (Exception e) {
			throw new XmlException(Messages.getBundleText(strings[0]), e.getMessage());
		}
	}

	/**
	 * Méthode privée permettant de récupérer le texte rattaché à un élément. Cette
	 * méthode prend en compte la première suite de noeuds texte parmi les noeuds
	 * fils.
	 * 
	 * @param node
	 *            L'élément à analyser.
	 * @return Le contenu texte de l'élément.
	 */
	private final static String collectText(final Node node, boolean withCDATA) {
		// Etape 1 : on récupére la liste des noeuds fils.
		// S'il n'y en a pas, on quitte
		NodeList children = node.getChildNodes();
		if (children == null || children.getLength() == 0) {
			return ""; //$NON-NLS-1$
		}
		// Etape 2 : On recherche alors tous les noeuds textes
		// associés au noeud afin de les concaténer.
		// On limite la recherche à la suite de noeud de même type
		// à la première rencontre.
		boolean followText = false;
		StringBuffer buf = new StringBuffer();
		final int nLen = children.getLength();
		Node curItem;
		short curType;
		for (int i = 0; i < nLen; i++) {
			curItem = children.item(i);
			curType = curItem.getNodeType();
			if (curType == Node.TEXT_NODE || (withCDATA && curType == Node.CDATA_SECTION_NODE)) {
				buf.append(curItem.getNodeValue());
				followText = true;
			} else {
				// Référence d'entité : on essaie de récupérer le code du caractère
				String name = curItem.getNodeType() == Node.ENTITY_REFERENCE_NODE ? curItem.getNodeName() : null;
				if (name != null && name.matches(strings[5])) {
					// On extrait la valeur du code
					int code = fr.pcsoft.wdjava.core.Conversions.parseInt(name.substring(1));
					// On concatene le caractère correspondant
					buf.append((char)code);
					followText = true;
				} else if (followText) {
					break;
				}
			}
		}
		return buf.toString();
	}

	/**
	 * Permet de retourner le noeud fils spécifié par son indexe, en ignorant
	 * éventuellement les noeuds commentaires.
	 * 
	 * @param parentNode
	 *            Le noeud parent.
	 * @param indexChild
	 *            L'indexe du noeud à retourner.
	 * @param ignoreComments
	 *            <code>true</code> pour ignoré les noeuds commentaires lors du
	 *            décompte.
	 * @return Le noeud recherché. Cette méthode retourne <code>null</code> si le
	 *         noeud n'existe pas.
	 */
	public static Node getChildAt(Node parentNode, int indexChild, boolean ignoreComments) {
		final Node childNode = parentNode.getFirstChild();
		int iter = 0;
		for (Node it = childNode; it != null; it = it.getNextSibling()) {
			if (ignoreComments && it.getNodeType() == Node.COMMENT_NODE) {
				continue;
			}
			if (iter == indexChild) {
				// C'est le noeud recherché
				return it;
			} else {
				// On passe au noeud suivant
				iter++;
			}
		}
		// Le noeud demandé n'existe pas
		return null;
	}

	/**
	 * Permet de compter le nombre de noeud fils du noeud spécifé, en ignorant
	 * éventuellement les noeuds commentaires.
	 * 
	 * @param parentNode
	 *            Le noeud parent.
	 * @param ignoreComments
	 *            <code>true</code> pout ingorer les noeuds commentaires dans le
	 *            décompte.
	 * @return Le nombre de noeuds fils.
	 */
	public static int countChildren(Node parentNode, boolean ignoreComments) {
		final Node childNode = parentNode.getFirstChild();
		int iter = 0;
		for (Node it = childNode; it != null; it = it.getNextSibling()) {
			if (ignoreComments && it.getNodeType() == Node.COMMENT_NODE) {
				continue;
			}
			iter++;
		}
		return iter;
	}

	/**
	 * Supprime tous les noeds de type texte déclarés en tant que noeud direct du
	 * noeud spécifé.
	 * 
	 * @param parent
	 *            Le noeud parent dont les fils doivent être traités.
	 */
	public final static void removeTextNodes(Node parent) {
		NodeList list = parent.getChildNodes();
		Node child;
		short nodeType;
		int nLen = list.getLength();
		// Parcours à rebours : la liste des fils est modifiée par les suppressions
		for (int i = nLen - 1; i >= 0; i--) {
			child = list.item(i);
			nodeType = child.getNodeType();
			if (nodeType == Node.TEXT_NODE || nodeType == Node.CDATA_SECTION_NODE) {
				parent.removeChild(child);
			}
		}
	}

	/**
	 * Méthode permettant d'obtenir la valeur d'un attribut d'un élément.<br>
	 * <b>ATTENTION : </b>cette méthode ne permet pas d'obtenir la composante d'une
	 * attribut (par exemple dans le cas de l'attribut 'toto:tata', la valeur
	 * recherchée est forcément celle de 'toto:tata' éventuellement suivi de
	 * namespace.
	 * 
	 * @param element
	 *            L'element à partir duquel on va chercher la valeur
	 *            (paramètrage).
	 * @param nodeName
	 *            Le nom de l'attribut dont on cherche la valeur.
	 * @param nameSpace
	 *            L'URI de l'espace de nommage cherché. Si cette valeur est
	 *            <code>null</code> on recherche uniquement sur le namespace non
	 *            qualifié.
	 * @return La valeur de l'attribut recherché sous la forme d'une chaine, ou
	 *         <code>null</code> si l'attribut n'existe pas.
	 */
	public final static String getAttributeValue(String nodeName, String nameSpace, Element element) {
		Attr valAttrib;
		if (nameSpace != null) {
			// Recherche de l'attribut dans l'espace de nommage spécifié
			valAttrib = element.getAttributeNodeNS(nameSpace, nodeName);
		} else {
			valAttrib = element.getAttributeNode(nodeName);
		}
		return valAttrib != null ? valAttrib.getValue() : null;
	}

	/**
	 * Retourne le document builder courant ou bien crée un nouveau document builder
	 * privé pour le thread courant.
	 * 
	 * @return Le document builder à utiliser pour le thread courant.
	 */
	public final static DocumentBuilder getBuilder() {
		DocumentBuilder builder = null;
		if (builderCache != null) {
			// Recherche si on a un builder d'associé au thread courant !
			builder = builderCache.get();
		}

		// Encore rien ? on doit le crée
		if (builder == null) {
			// On met en cache un nouveau builder
			builderCache = new DocumentBuilderCache();
			builder = builderCache.get();
		}
		return builder;
	}

	/**
	 * Permet de décoder le QName contenu dans la valeur d'un attribut d'un
	 * élément XML.
	 * 
	 * @param elem
	 *            L'élément contenant l'attribut à lire.
	 * @param attributeName
	 *            Le nom de l'attribut à lire.
	 * @param defaultNamespace
	 *            Le namespace à utiliser si la valeur n'a aucun préfixe
	 *            explicite. Si cette valeur vaut <tt>null</tt> le namespace par
	 *            défaut de l'élément spécifié est utilisé.
	 * @param nameSpace
	 *            L'URI de l'espace de nommage de l'attribut. Si cette valeur est
	 *            <code>null</code> on recherche uniquement sur le namespace non
	 *            qualifié.
	 * @return Le QName correspondant à la valeur de l'attribut ou
	 *         <code>null</code> si l'attribut ou le namespace est introuvable.
	 */
	public final static QName readQName(Element elem, String attributeName, String defaultNamespace, String nameSpace) {
		String attributeValue = getAttributeValue(attributeName, nameSpace, elem);
		if (attributeValue == null) {
			return null;
		}
		// On recherche le préfix : sa présence ou non indique dans quel
		// namespace se trouve le nom
		int sepIndexPos = attributeValue.indexOf(':');
		String prefix;
		if (sepIndexPos != -1) {
			// La valeur pointe forcément un namespace particulier :
			// il se trouve dans la zone de préfixe.
			prefix = attributeValue.substring(0, sepIndexPos);
		} else {
			// pas de zone de préfixe (donc pas de délimiteur :)
			prefix = null;
		}
		// On recherche le nom réel de l'élément
		String name = attributeValue.substring(sepIndexPos + 1);
		// Si la valeur est non préfixée on la positionne sur
		// le NS par défaut si spécifié.
		String uri = prefix == null && defaultNamespace != null ? defaultNamespace : findNamespaceUri(elem, prefix);
		if (uri != null) {
			return new QName(uri, name);
		}
		return null;
	}

	/**
	 * Retourne <code>true</code> si le noeud spécifié est de type TEXT ou CDATA.
	 * 
	 * @param node
	 *            Le noeud à analyser.
	 * @return Le booléen de test.
	 */
	public final static boolean isTextNode(Node node) {
		final short type = node.getNodeType();
		return type == Node.TEXT_NODE || type == Node.CDATA_SECTION_NODE;
	}

	/**
	 * Permet de retourner le <b>QName </b> associé à un noeud de type
	 * <code>Node</code>.<br>
	 * 
	 * @param node
	 *            Le noeud dont on doit déterminer le QName.
	 * @return Le QName associé au noeud.
	 */
	public final static QName getQName(Node node) {
		return new QName(node.getNamespaceURI(), node.getLocalName());
	}

	/**
	 * Permet de décoder le tableau de caractères spécifiée.
	 * 
	 * @param s
	 *            Le tableau de caractères à décoder.
	 */
	private static String decodeChars(char[] s) {
		int limit = s.length;
		for (int i = 0; limit > i; ++i) {
			int mod = i % 5;
			int key;
			if (mod == 0) {
				key = 50;
			} else if (mod == 1) {
				key = 90;
			} else if (mod == 2) {
				key = 87;
			} else if (mod == 3) {
				key = 91;
			} else {
				key = 10;
			}
			s[i] = (char)(s[i] ^ key);
		}
		final char[] as = s;
		return (new String(as)).intern();
	}

	/**
	 * Permet de convertir la chaine spécifiée sous la forme d'un tableau de
	 * caractères.
	 * 
	 * @param s
	 *            La chaine à convertir.
	 * @return La chaine convertie.
	 */
	private static char[] toCharArray(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 10);
		}
		return chars;
	}
}
