package fr.pcsoft.wdjava.fileregistry;

import fr.pcsoft.wdjava.core.DateTimeUtils;
import fr.pcsoft.wdjava.core.Releasable;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.core.utils.PlatformUtils;
import fr.pcsoft.wdjava.core.utils.IoUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.FileAccessException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Gestion avanc&eacute;e d'archive ZIP.
 */
public class ZipArchive implements Releasable {
	/**
	 * Taille des packs de donn&eacute;es pour la compression/d&eacute;compression.
	 */
	private static final int bufferSize = 2048;

	/**
	 * Fichier de l'archive.
	 */
	private File file;

	private String entryName; 
	
	/**
	 * Jeu de caract&egrave;res utilis&eacute; pour les noms des entr&eacute;es.
	 */
	private static Charset charset;
	static {
		try {
			charset = Charset.forName("IBM437");
		} catch (UnsupportedCharsetException e) {
			charset = Charset.forName("UTF-8");
		}
	}

	/**
	 * Niveau de compression (-1 pour le niveau par d&eacute;faut).
	 */
	private int compressionLevel;

	/**
	 * Contenu d'une archive vide (en-t&ecirc;te de fin d'archive).
	 */
	private static final byte[] endSignature;
	static {
		endSignature = new byte[22];
		endSignature[0] = 0x50;
		endSignature[1] = 0x4B;
		endSignature[2] = 0x05;
		endSignature[3] = 0x06;
	}

	private final static String labels[] = { "duplicate entry",
			"*.*",
			".tmp",
			"zip",
			"\r\n" };

	public ZipArchive(String pFilePath) {
		entryName="";
		compressionLevel = -1;
		// Creation du fichier zip
		file = FileUtils.getFile(pFilePath);
	}

	/**
	 * R&eacute;initialisation des donn&eacute;es internes (fichier et libell&eacute; d'entr&eacute;e).
	 */
	public void reset() {
		file = null;
		entryName = null;
	}

	/**
	 * Modifie le niveau de compression, les valeurs hors de 0 &agrave; 9 sont ignor&eacute;es.
	 * 
	 * @param compressionLevel niveau de compression
	 */
	public synchronized void setCompressionLevel(int compressionLevel) {
		if (compressionLevel >= 0 && compressionLevel <= 9) {
			this.compressionLevel = compressionLevel;
		}
	}

	/**
	 * <p>
	 * Indique si l'archive est vide.
	 * </p>
	 * 
	 * @return <code>true</code> si aucun fichier n'est d&eacute;fini ou si l'archive ne contient que
	 *         l'en-t&ecirc;te de fin d'archive, <code>false</code> dans le cas contraire.
	 */
	private boolean isEmptyArchive() {
		// aucun fichier defini
		if (file == null) {
			return true;
		}
		InputStream in = null;
		try {
			// ouverture d'un stream sur le fichier
			int read;
			in = IoUtils.openInputStream(file, null);
			byte[] buffer = new byte[30];
			read = in.read(buffer, 0, buffer.length);
			if (read==endSignature.length) {
				for (int i=0;i<endSignature.length;i++) {
					if (endSignature[i]!=buffer[i]) {
						return false;
					}
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		} finally {
			// referme le stream s'il est ouvert
			IoUtils.close(in);
		}
		return true;
	}

	/**
	 * <p>
	 * Extrait une ou plusieurs entr&eacute;es de l'archive.
	 * </p>
	 * 
	 * @param nPos position de l'entr&eacute;e &agrave; extraire
	 * @param sLibelle libell&eacute; de l'entree &agrave; extraire
	 * @param bChemin <code>true</code> indiquant que le chemin et le nom de l'entr&eacute;e doivent
	 *        &ecirc;tre conserv&eacute;s lors de la d&eacute;compression, <code>false</code>
	 *        dans le cas contraire
	 * @param sChemin chemin de destination de l'extraction
	 * @return 0 si l'extraction a &eacute;t&eacute; effectu&eacute;e, un code d'erreur sinon
	 */
	public synchronized int extract(int nPos, String sLibelle, boolean bChemin, String sChemin) {
		boolean bPlusieursFichiers = false;
		boolean bTraiterFichier = false;
		int nIndex = 1;
		boolean bFichierTrouve = false;
		// analyse de la demande d'extraction
		if (nPos == -5182) {
			if (sLibelle.equals(labels[1])) {
				// demande d'extraction de toutes les entrees
				bPlusieursFichiers = true;
			}
		}
		if (nPos > 0) {
			bTraiterFichier = true;
		}
		// si l'archive n'existe pas, c'est qu'elle est vide
		if (isEmptyArchive() == false) {
			BufferedOutputStream fos = null;
			ZipInputStream zis = null;
			try {
				byte[] buffer = new byte[ZipArchive.bufferSize];
				int buffLength;
				File fichierZIP;
				// verifie la destination d'extraction, si elle n'existe pas,
				// la fonction retourne immediatement un code d'erreur
				FileUtils.checkPath(sChemin);
				fichierZIP = FileUtils.getFile(sChemin);
				if (fichierZIP.exists() == false) {
					return 2;
				}
				// ouverture d'un stream sur le fichier Zip à extraire
				zis = openInputStream(file);
				// tant qu'il reste des fichiers dans l'archive
				// recupere une entree dans l'archive
				for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
					// ignore les repertoires
					if (ze.isDirectory()) {
						continue;
					}
					// verifie si on doit traiter le fichier
					String enteeNom = FileUtils.normalizePath(ze.getName());
					if (bPlusieursFichiers || (bTraiterFichier && nIndex == nPos) || enteeNom.equalsIgnoreCase(sLibelle)) {
						// signale que le fichier courant a ete trouve
						bFichierTrouve = true;
						// Positionne le libelle de l'entree
						entryName=enteeNom;
						if (bChemin == true) {
							// si l'on souhaite extraire avec le nom et le chemin de l'entree
							// cree le fichier et indique le chemin de l'entree
							File destFile = new File(FileUtils.withTrailingSeparator(fichierZIP.getAbsolutePath()) + enteeNom);
							// refuse les entrees qui sortiraient du repertoire de destination
							String dossierDest = new File(FileUtils.withTrailingSeparator(fichierZIP.getAbsolutePath())).getCanonicalPath();
							if (!dossierDest.endsWith(File.separator)) {
								dossierDest = dossierDest + File.separator;
							}
							if (!destFile.getCanonicalPath().startsWith(dossierDest)) {
								throw new IOException(enteeNom);
							}
							File dirParent = destFile.getParentFile();
							if (dirParent != null && dirParent.exists()==false) {
								dirParent.mkdirs();
							}
							fos = new BufferedOutputStream(new FileOutputStream(destFile));
						} else {
							// si l'on souhaite extraire sans le chemin de l'entree
							// cree le fichier
							fos = new BufferedOutputStream(
									new FileOutputStream(new File(FileUtils.withTrailingSeparator(fichierZIP.getAbsolutePath()) + FileUtils.normalizeName(enteeNom, 12))));
						}
						// lecture du contenu de l'entree
						while ((buffLength = zis.read(buffer, 0, ZipArchive.bufferSize)) != -1) {
							// ecriture du contenu de l'entree dans le fichier destination
							fos.write(buffer, 0, buffLength);
						}
						// referme le stream dans le fichier destination
						fos.flush();
						fos.close();
						// si l'on ne traite qu'un seul fichier, on quitte la boucle de lecture
						// du ZIP
						if (!bPlusieursFichiers) {
							break;
						}
					}
					// incremente le nombre de fichiers en cours de traitement
					nIndex++;
				}
			} catch (IOException e) {
				return 2;
			} catch (FileAccessException e) {
				return 2;
			} finally {
				// referme les stream s'ils sont ouverts
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException ioe) {
				}
				try {
					if (zis != null) {
						zis.close();
					}
				} catch (IOException ioe) {
				}
			}
			// si aucune entree n'a ete extraite, retourne le code d'erreur correspondant
			if (bFichierTrouve == false) {
				if (bTraiterFichier) {
					return 13;
				}
				return 1;
			}
			return 0;
		}
		if (bTraiterFichier == false) {
			return 1;
		}
		return 13;
	}

	/**
	 * <p>
	 * Retourne la taille d'une entr&eacute;e de l'archive ou la taille de l'archive.
	 * </p>
	 * 
	 * @param nPos position de l'entree &agrave; traiter.
	 * @param sLibelle libell&eacute; de l'entr&eacute;e &agrave; traiter.
	 * @param bCompressee si <code>true</code>, indique que l'on souhaite la taille compress&eacute;e de l'entr&eacute;e, si <code>false</code>,
	 *        on souhaite la taille &agrave; la d&eacute;compression.
	 */
	public synchronized long getEntrySize(int nPos, String sLibelle, boolean bCompressee) {
		boolean bPlusieursFichiers = false;
		boolean bTraiterFichier = false;
		int nIndex = 1;
		// analyse la demande
		if (nPos == -5182) {
			if (sLibelle.equals(labels[1])) {
				// demande de la taille de toutes les entrees
				bPlusieursFichiers = true;
			}
		}
		// si l'archive entiere est demandee, retourne sa taille
		if (bPlusieursFichiers == true && bCompressee == true) {
			return file.length();
		}
		if (nPos > 0) {
			bTraiterFichier = true;
		}
		// si l'archive n'existe pas, c'est qu'elle est vide
		if (isEmptyArchive() == true) {
			return 0;
		}
		// initialise la taille totale par defaut
		long tailleTotale = 0;
		// ouverture d'un stream sur le fichier
		ZipFile fichierZIP = null;
		try {
			// ouvre le fichier Zip a traiter
			fichierZIP = openZipFile(file);
			// tant qu'il reste des fichiers dans l'archive
			// recupere une entree dans l'archive
			for (Enumeration<? extends ZipEntry> e = fichierZIP.entries(); e.hasMoreElements();) {
				ZipEntry ze = e.nextElement();
				// une position ne designe pas un repertoire
				if (bTraiterFichier && ze.isDirectory()) {
					continue;
				}
				// verifie si on doit traiter le fichier ou le repertoire
				String enteeNom = FileUtils.normalizePath(ze.getName());
				if (bPlusieursFichiers || (bTraiterFichier && nIndex == nPos) || enteeNom.equalsIgnoreCase(sLibelle)) {
					// recupere la taille selon le type demande
					tailleTotale += (bCompressee ? ze.getCompressedSize() : ze.getSize());
					// si l'on ne traite qu'un seul fichier, on quitte la boucle de lecture
					// du ZIP
					if (!bPlusieursFichiers) {
						break;
					}
				}
				// incremente le nombre de fichiers en cours de traitement
				nIndex++;
			}
		} catch (IOException e) {
			return 0;
		} finally {
			// referme les stream s'ils sont ouverts
			try {
				if (fichierZIP != null) {
					fichierZIP.close();
				}
			} catch (IOException ioe) {
			}
		}
		// retourne la taille totale
		return tailleTotale;
	}

	/**
	 * <p>
	 * Retourne le libell&eacute; d'une entr&eacute;e de l'archive ou une cha&icirc;ne vide si elle n'est pas trouv&eacute;e.
	 * </p>
	 * 
	 * @param nPos position de l'entr&eacute;e &agrave; lire.
	 * @param nMask partie du libell&eacute; &agrave; retourner, 0 pour le libell&eacute; complet
	 * @return le libell&eacute; de l'entr&eacute;e.
	 */
	public synchronized String getEntryName(int nPos, int nMask) {
		// si l'archive n'existe pas, c'est qu'elle est vide
		if (isEmptyArchive() == true) {
			return "";
		}
		// ouverture d'un stream sur le fichier
		ZipFile fichierZIP = null;
		try {
			// ouvre le fichier Zip a traiter
			fichierZIP = openZipFile(file);
			int nIndex = 1;
			// tant qu'il reste des fichiers dans l'archive
			// recupere une entree dans l'archive
			for (Enumeration<? extends ZipEntry> e = fichierZIP.entries(); e.hasMoreElements();) {
				ZipEntry ze = e.nextElement();
				// ignore les repertoires
				if (ze.isDirectory()) {
					continue;
				}
				if (nPos == nIndex) {
					// retourne le libellé de l'entree
					String enteeNom = FileUtils.normalizePath(ze.getName());
					if (nMask==0) {
						return enteeNom;
					}
					return FileUtils.normalizeName(enteeNom, nMask);
				}
				nIndex++;
			}
		} catch (IOException e) {
		} finally {
			// referme les stream s'ils sont ouverts
			try {
				if (fichierZIP != null) {
					fichierZIP.close();
				}
			} catch (IOException ioe) {
			}
		}
		// retourne une cha&icirc;ne vide pour indiquer une erreur
		return "";
	}

	/**
	 * Cr&eacute;e une archive vide.<br>
	 * <br>
	 * Seul l'en-t&ecirc;te de fin d'archive est &eacute;crit.
	 * 
	 * @throws IOException
	 */
	public synchronized void createEmptyArchive() throws IOException {
		// cree un stream sur l'archive
		OutputStream fichierReference = null;
		try {
			fichierReference = new FileOutputStream(file);
			// ecrit l'entête ZIP de fin d'archive
			fichierReference.write(endSignature);
		} catch (FileNotFoundException fnfe) {
			throw new SecurityException(fnfe.getMessage());
		} catch (IOException ioe) {
			throw ioe;
		} finally {
			// referme le stream s'il est ouvert
			if (fichierReference != null) {
				fichierReference.close();
			}
		}
	}

	/**
	 * <p>
	 * Retourne la liste des fichiers de l'archive, s&eacute;par&eacute;s par un s&eacute;parateur.
	 * </p>
	 * @return String contenant la liste des entrees ou cha&icirc;ne vide en cas d'archive vide.
	 */
	public synchronized String getEntryNames() {
		// si l'archive n'existe pas, c'est qu'elle est vide
		if (isEmptyArchive() == true) {
			return "";
		}
		// ouverture d'un stream sur le fichier
		ZipFile fichierZIP = null;
		try {
			// ouvre le fichier Zip a traiter
			fichierZIP = openZipFile(file);
			StringBuffer liste = new StringBuffer();
			int nIndex = 0;
			// tant qu'il reste des fichiers dans l'archive
			// recupere une entree dans l'archive
			for (Enumeration<? extends ZipEntry> e = fichierZIP.entries(); e.hasMoreElements();) {
				ZipEntry ze = e.nextElement();
				// ignore les repertoires
				if (ze.isDirectory()) {
					continue;
				}
				// si on a deja un element, ajoute le separateur
				if (nIndex > 0) {
					liste.append(labels[4]);
				}
				// ajoute le nom de l'entree
				liste.append(FileUtils.normalizePath(ze.getName()));
				nIndex++;
			}
			return liste.toString();
		} catch (IOException e) {
		} finally {
			// referme les stream s'ils sont ouverts
			try {
				if (fichierZIP != null) {
					fichierZIP.close();
				}
			} catch (IOException ioe) {
			}
		}
		// retourne une cha&icirc;ne vide pour indiquer une erreur
		return "";
	}

	/**
	 * R&eacute;cup&egrave;re les informations sur un &eacute;l&eacute;ment de l'archive.
	 * 
	 * <p>
	 * Les informations r&eacute;cup&eacute;r&eacute;es sont dans cet ordre :
	 * <ul>
	 * <li>Nom de l'&eacute;l&eacute;ment</li>
	 * <li>Taille de l'&eacute;l&eacute;ment non compress&eacute;</li>
	 * <li>Taille de l'&eacute;l&eacute;ment compress&eacute;</li>
	 * <li>Date et heure de l'&eacute;l&eacute;ment</li>
	 * </ul>
	 * 
	 * Les &eacute;l&eacute;ments sont s&eacute;par&eacute;s par une tabulation.
	 * </p>
	 * 
	 * @param nPos position de l'&eacute;l&eacute;ment &agrave; traiter.
	 * @param sLibelle libellé de l'&eacute;l&eacute;ment &agrave; traiter.
	 * @return les informations demand&eacute;es ou une chaine vide si l'&eacute;l&eacute;ment n'a pas &eacute;t&eacute; trouv&eacute;.
	 */
	public synchronized String getEntryInfo(int nPos, String sLibelle) {
		StringBuffer infos = new StringBuffer("");
		ZipFile fichierZIP = null;
		ZipEntry fichierEntree = null;
		// verifie si la recherche se fait par position
		boolean recherchePos = nPos > 0;
		// si l'archive n'existe pas, c'est qu'elle est vide
		if (isEmptyArchive() == true) {
			return "";
		}
		// ouvre le fichier Zip a traiter
		try {
			fichierZIP = openZipFile(file);
			// sans position, recherche d'abord l'entree par son libelle exact
			if (!recherchePos) {
				fichierEntree = fichierZIP.getEntry(sLibelle);
			}
			if (fichierEntree == null) {
				// parcours toutes les entrees du fichier
				int nIndex = 1;
				ZipEntry curEntry = null;
				// tant qu'il reste des fichiers dans l'archive
				// recupere une entree dans l'archive
				for (Enumeration<? extends ZipEntry> e = fichierZIP.entries(); e.hasMoreElements();) {
					curEntry = e.nextElement();
					// une position ne designe pas un repertoire
					if (recherchePos && curEntry.isDirectory()) {
						continue;
					}
					// verifie si on doit traiter le fichier ou le repertoire
					String enteeNom = FileUtils.normalizePath(curEntry.getName());
					if ((recherchePos && nIndex == nPos) || enteeNom.equalsIgnoreCase(sLibelle)) {
						fichierEntree = curEntry;
						break;
					}
					nIndex++;
				}
			}
			if (fichierEntree != null) {
				// ajoute les information dans l'ordre, separees par des tabulations
				// nom de fichier
				infos.append(FileUtils.normalizePath(fichierEntree.getName()));
				// taille decompresse
				infos.append("\t");
				infos.append(fichierEntree.getSize());
				// taille compressee
				infos.append("\t");
				infos.append(fichierEntree.getCompressedSize());
				// date d'archivage
				infos.append("\t");
				Date date = new Date(fichierEntree.getTime());
				infos.append(DateTimeUtils.toDateTimeString(date));
				// verifie si l'entree est un repertoire
				if (fichierEntree.isDirectory()) {
					// chemin, uniquement si c'est un repertoire
					infos.append("\t");
					infos.append("D");
				}
			}
		} catch (IOException e) {
		} finally {
			// referme le stream s'il est ouvert
			try {
				if (fichierZIP != null) {
					fichierZIP.close();
				}
			} catch (IOException ioe) {
			}
		}
		// retourne les informations
		return (infos.toString());
	}

	/**
	 * <p>
	 * Ajoute des fichiers &agrave; l'archive.
	 * </p>
	 * 
	 * @param tabFichiers liste des fichiers &agrave; archiver.
	 * @param bGestionChemin <code>true</code> pour conserver le chemin des fichiers dans l'archive.
	 * @param sChemin partie du chemin des fichiers &agrave; retirer du nom des entr&eacute;es.
	 * @param bTesterExistenceFichier <code>true</code> pour retourner une erreur si un fichier n'existe pas ou est l'archive elle-m&ecirc;me.
	 * @return 0 si l'ajout a r&eacute;ussi, un code d'erreur dans le cas contraire.
	 */
	public synchronized int addFiles(String[] tabFichiers, boolean bGestionChemin, String sChemin, boolean bTesterExistenceFichier) {
		// verifie si des fichiers sont a ajouter
		if (tabFichiers != null && tabFichiers.length != 0) {
			byte[] buffer = new byte[ZipArchive.bufferSize];
			File fichiertemp = null;
			boolean estArchiveVide = isEmptyArchive();
			ZipOutputStream zos = null;
			InputStream is = null;
			try {
				// si l'archive contient d'autres fichiers, ouvre un fichier temporaire
				// pour recopier l'archive actuelle
				if (estArchiveVide == false) {
					fichiertemp = createTempFile();
					ZipInputStream zis = openInputStream(file);
					zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fichiertemp)));
					zos.setLevel(compressionLevel);
					// tant qu'il reste des fichiers dans l'archive
					// recupere une entree dans l'archive
					for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
						// recree l'entree a l'identique
						// (sa taille compressee, que la recompression change, est recalculee)
						ZipEntry copie = new ZipEntry(ze);
						copie.setCompressedSize(-1);
						zos.putNextEntry(copie);
						int charRead;
						while ((charRead = zis.read(buffer, 0, ZipArchive.bufferSize)) != -1) {
							zos.write(buffer, 0, charRead);
						}
						// ferme l'entree
						zos.closeEntry();
					}
					// referme l'archive ouverte en lecture
					if (zis != null) {
						zis.close();
					}
				} else {
					// ouvre l'archive vide en ecriture
					zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
					zos.setLevel(compressionLevel);
				}
				// pour tous les fichiers à  ajouter
				for (int i = 0; i < tabFichiers.length; i++) {
					String fichierEntree = tabFichiers[i];
					entryName=fichierEntree;
					File fichierSource = FileUtils.getFile(fichierEntree);
					// verifie si le fichier source existe
					if (fichierSource.exists() == false || fichierSource.isDirectory()) {
						// verifie si l'on doit tester l'existence du fichier
						if (bTesterExistenceFichier) {
							// referme l'archive en ecriture, supprime le fichier temporaire et
							// retourne un code d'erreur indiquant que le fichier source doit exister
							IoUtils.close(zos);
							if (fichiertemp != null) {
								fichiertemp.delete();
							}
							return 1;
						}
						continue;
					} else if (file.getCanonicalPath().equals(fichierSource.getCanonicalPath())) {// si le fichier source est l'archive elle-meme
						// verifie si l'on doit tester l'existence du fichier
						if (bTesterExistenceFichier) {
							// referme l'archive en ecriture, supprime le fichier temporaire et
							// retourne un code d'erreur indiquant que les fichiers sources et
							// destination doivent etre differents
							IoUtils.close(zos);
							if (fichiertemp != null) {
								fichiertemp.delete();
							}
							return 8;
						}
						// ignore le fichier Zip lui-meme
						continue;
					}
					// ajoute le fichier à  l'archive a ecrire
					is = IoUtils.openInputStream(fichierSource, null);
					File fichierChemin = new File(fichierEntree);
					ZipEntry entreeDestination;
					if (!sChemin.equals("") && fichierChemin.getPath().toLowerCase().startsWith(sChemin.toLowerCase())) {
						// utilise le chemin indique et extrait une partie du chemin reel
						String cheminEntree = fichierChemin.getPath().substring(sChemin.length(), fichierChemin.getPath().length());
						// retire le séparateur de chemin en tete
						if (cheminEntree.startsWith(File.separator)) {
							cheminEntree = cheminEntree.substring(1, cheminEntree.length());
						}
						entreeDestination = new ZipEntry(cheminEntree);
					} else if (bGestionChemin) {
						// conserve le chemin du fichier
						String cheminEntree = FileUtils.normalizeName(fichierChemin.getPath(), 14);
						if (cheminEntree.startsWith(File.separator)) {
							cheminEntree = cheminEntree.substring(1, cheminEntree.length());
						}
						entreeDestination = new ZipEntry(cheminEntree);
					} else {
						entreeDestination = new ZipEntry(fichierChemin.getName());
					}
					zos.putNextEntry(entreeDestination);
					int charRead = 0;
					// copie le fichier dans le stream destination
					while ((charRead = is.read(buffer, 0, ZipArchive.bufferSize)) != -1) {
						zos.write(buffer, 0, charRead);
					}
					zos.closeEntry();
					// ferme le fichier ouvert en lecture
					if (is != null) {
						is.close();
					}
				}
				// referme l'archive stream en ecriture
				zos.close();
				// supprime l'archive originale et renomme le fichier temporaire par celle-ci
				// si necessaire
				if (estArchiveVide == false) {
					file.delete();
					fichiertemp.renameTo(file);
				}
				return 0;
			} catch (Exception e) {
				// referme les stream et supprime le fichier temporaire
				IoUtils.close(is);
				if (zos != null) {
					try {
						zos.close();
					} catch (IOException ioe) {
					}
				}
				if (fichiertemp != null) {
					fichiertemp.delete();
				}
				if (String.valueOf(e.getMessage()).startsWith(labels[0])) {
					return 7;
				}
				return 2;
			}
		}
		return 0;
	}

	/**
	 * <p>
	 * Renomme une entr&eacute;e de l'archive.
	 * </p>
	 * @param Position position de l'entr&eacute;e &agrave; renommer
	 * @param Nom libell&eacute; de l'entr&eacute;e &agrave; renommer
	 * @param NouveauNom nouveau libell&eacute; de l'entr&eacute;e
	 * @return 0 si l'entr&eacute;e a &eacute;t&eacute; renomm&eacute;e, un code d'erreur sinon
	 */
	public synchronized int replaceEntry(int Position, String Nom, String NouveauNom) {
		// verifie si la demande est une recherche par position ou libelle
		boolean recherchePos = Position > 0;
		boolean libelleTrouve = false;
		// si l'archive est vide, retourne une erreur indiquant que l'entree n'a pas ete trouvee
		if (isEmptyArchive()) {
			if (recherchePos) {
				return 13;
			}
			return 1;
		}
		// ouverture d'un stream sur le fichier
		ZipInputStream zis = null;
		ZipOutputStream zos = null;
		byte[] buffer = new byte[ZipArchive.bufferSize];
		File fichiertemp = null;
		try {
			// ouvre le fichier Zip a traiter
			fichiertemp = createTempFile();
			zis = openInputStream(file);
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fichiertemp)));
			zos.setLevel(compressionLevel);
			// tant qu'il reste des fichiers dans l'archive
			// recupere une entree dans l'archive
			int nIndex = 1;
			ZipEntry entreePrincipale = null;
			ZipEntry entreeExistante = null;
			for (entreePrincipale = zis.getNextEntry(); entreePrincipale != null; entreePrincipale = zis.getNextEntry()) {
				String curEntryName = FileUtils.normalizePath(entreePrincipale.getName());
				entreeExistante = new ZipEntry(entreePrincipale);
				// sa taille compressee, que la recompression change, est recalculee
				entreeExistante.setCompressedSize(-1);
				// verifie si on doit renommer l'entree
				if (libelleTrouve == false && ((recherchePos == true && nIndex == Position && !entreePrincipale.isDirectory()) || curEntryName.equalsIgnoreCase(Nom))) {
					entreeExistante = new ZipEntry(NouveauNom);
					libelleTrouve = true;
				}
				// ecrit l'entree
				zos.putNextEntry(entreeExistante);
				int charRead;
				while ((charRead = zis.read(buffer, 0, ZipArchive.bufferSize)) != -1) {
					zos.write(buffer, 0, charRead);
				}
				zos.closeEntry();
				// incremente le numero d'entree courant (les repertoires ne sont pas comptes)
				if (!entreePrincipale.isDirectory()) {
					nIndex++;
				}
			}
			// referme les fichiers
			zos.close();
			if (zis != null) {
				zis.close();
			}
		} catch (Exception e) {
			// referme l'archive en ecriture et supprime le fichier temporaire
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException ioe) {
				}
			}
			if (fichiertemp != null) {
				fichiertemp.delete();
			}
			if (String.valueOf(e.getMessage()).startsWith(labels[0])) {
				return 7;
			}
			return 2;
		}
		// supprime l'archive originale et renomme le fichier temporaire
		file.delete();
		fichiertemp.renameTo(file);
		// si l'entre n'a pas ete trouve, retourne le code d'erreur correspondant
		if (libelleTrouve == false) {
			if (recherchePos) {
				return 13;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * <p>
	 * Recherche dans l'archive l'&eacute;l&eacute;ment dont le libell&eacute; correspond &agrave; celui indiqu&eacute;,
	 * sans tenir compte de la casse.
	 * </p>
	 * 
	 * @param sLibelle libell&eacute; de l'&eacute;l&eacute;ment &agrave; trouver dans l'archive.
	 * @param bExact <code>true</code> si le libell&eacute; doit correspondre exactement, <code>false</code>
	 *        s'il suffit qu'il soit contenu dans le nom de l'entr&eacute;e.
	 * @param nStartFrom position &agrave; partir de laquelle on recherche l'element
	 * @return -1 si l'&eacute;l&eacute;ment n'a pas &eacute;t&eacute; trouv&eacute;, la position de l'&eacute;l&eacute;ment dans
	 *         le cas contraire (le premier &eacute;l&eacute;ment de l'archive est r&eacute;f&eacute;renc&eacute; au num&eacute;ro 1).
	 */
	public synchronized int findEntry(String sLibelle, boolean bExact, int nStartFrom) {
		// si l'archive est vide, retourne -1
		if (isEmptyArchive()) {
			return -1;
		}
		ZipFile fichierZIP = null;
		int nIndex = 1;
		sLibelle = sLibelle.toLowerCase();
		try {
			// ouvre le fichier Zip a traiter
			fichierZIP = openZipFile(file);
			// tant qu'il reste des fichiers dans l'archive
			String curEntryName;
			// recupere une entree dans l'archive
			for (Enumeration<? extends ZipEntry> e = fichierZIP.entries(); e.hasMoreElements();) {
				ZipEntry entry = e.nextElement();
				// ignore les repertoires
				if (entry.isDirectory()) {
					continue;
				}
				// verifie si l'on a atteint la position souhaitee
				if (nIndex >= nStartFrom) {
					// recherche le texte dans l'entree, en minuscules
					curEntryName = FileUtils.normalizePath(entry.getName()).toLowerCase();
					// recherche le libelle dans le nom de l'entree
					if (!bExact) {
						if (curEntryName.indexOf(sLibelle) != -1) {
							return nIndex;
						}
					} else // sinon, compare directement les chaines
					if (curEntryName.equals(sLibelle)) {
						return nIndex;
					}
				}
				// incremente l'index d'entree a proceder
				nIndex++;
			}
		} catch (IOException e) {
			return -1;
		} finally {
			// referme le stream s'il est ouvert
			try {
				if (fichierZIP != null) {
					fichierZIP.close();
				}
			} catch (IOException ioe) {
			}
		}
		return -1;
	}

	/**
	 * <p>
	 * Retourne le nombre de fichiers de l'archive (hors r&eacute;pertoires).
	 * </p>
	 * 
	 * @return le nombre de fichiers de l'archive.
	 */
	public synchronized int getFileCount() {
		int nombreFichiers = 0;
		// si l'archive n'existe pas, c'est qu'elle est vide
		if (isEmptyArchive() == true) {
			return 0;
		}
		// ouverture d'un stream sur le fichier
		ZipFile fichierZIP = null;
		try {
			// ouvre le fichier Zip a traiter
			fichierZIP = openZipFile(file);
			// tant qu'il reste des fichiers dans l'archive
			// recupere une entree dans l'archive
			for (Enumeration<? extends ZipEntry> e = fichierZIP.entries(); e.hasMoreElements();) {
				// verifie si on doit traiter le fichier
				if (e.nextElement().isDirectory() == false) {
					// incremente le nombre de fichiers en cours de traitement
					nombreFichiers++;
				}
			}
		} catch (IOException e) {
			return 0;
		} finally {
			// referme les stream s'ils sont ouverts
			try {
				if (fichierZIP != null) {
					fichierZIP.close();
				}
			} catch (IOException ioe) {
			}
		}
		return nombreFichiers;
	}

	/**
	 * <p>
	 * Supprime une ou plusieurs entr&eacute;es de l'archive.
	 * </p>
	 * 
	 * @param nPos Position de l'&eacute;l&eacute;ment &agrave; supprimer dans l'archive, ou 0 si le libelle d'entree est indique
	 * @param sLibelle Nom de l'entr&eacute;e &agrave; supprimer ou s&eacute;rie de libell&eacute;s.
	 * @param bToutes <code>true</code> pour supprimer toutes les entr&eacute;es correspondantes, le libell&eacute;
	 *        pouvant alors contenir une s&eacute;rie de libell&eacute;s.
	 * @return 0 si la suppression a r&eacute;ussi, un code d'erreur dans le cas contraire.
	 */
	public synchronized int deleteEntries(int nPos, String sLibelle, boolean bToutes) {
		// verifie si la demande est une recherche par position ou libelle
		boolean recherchePos = nPos > 0;
		// verifie si l'archive est vide
		boolean estArchiveVide = isEmptyArchive();
		boolean enteeTrouve = false;
		if (estArchiveVide == true) {
			if (recherchePos) {
				return 13;
			}
			return 1;
		}
		// verifie si l'on a une serie de libelles de fichiers,
		// dans ce cas on utilise une liste d'elements
		ArrayList<Object> listeNoms = null;
		if (bToutes == true && sLibelle != null) {
			sLibelle = sLibelle.toLowerCase();
			String tableau[] = TextUtils2.splitList(sLibelle);
			if (tableau.length > 1) {
				listeNoms = new ArrayList<Object>(Arrays.asList(tableau));
				sLibelle = "";
			}
		}
		// ouverture d'un stream sur le fichier
		ZipInputStream zis = null;
		ZipOutputStream zos = null;
		byte[] buffer = new byte[ZipArchive.bufferSize];
		File fichiertemp = null;
		try {
			// ouvre le fichier zip a traiter
			fichiertemp = createTempFile();
			zis = openInputStream(file);
			zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fichiertemp)));
			zos.setLevel(compressionLevel);
			// tant qu'il reste des fichiers dans l'archive
			// recupere une entree dans l'archive
			int nIndex = 1;
			ZipEntry entreeExistante;
			for (ZipEntry ze = zis.getNextEntry(); ze != null; ze = zis.getNextEntry()) {
				// reprend l'entree d'origine
				entreeExistante = new ZipEntry(ze);
				entreeExistante.setCompressedSize(-1);
				// Determine si l'on doit ignorer cette entree
				boolean conserverEntree = true;
				if (enteeTrouve == false || bToutes) {
					// recupere le nom de l'entree et le compare au nom voulu
					String curEntryName = FileUtils.normalizePath(ze.getName()).toLowerCase();
					if (recherchePos && nIndex == nPos && !ze.isDirectory()) {
						conserverEntree = false;
						enteeTrouve = true;
					} else {
						// compare le libelle de l'entree à celui demande
						if (!curEntryName.equalsIgnoreCase(sLibelle)) {
							// verifie si le libelle est présent dans la liste
							if (listeNoms != null) {
								int index = listeNoms.indexOf(curEntryName);
								if (index != -1) {
									conserverEntree = false;
									enteeTrouve = true;
								}
							}
							// dans tous les autres cas, on recree l'entree a l'identique
						} else {
							conserverEntree = false;
							enteeTrouve = true;
						}
					}
				}
				if (conserverEntree == true) {
					zos.putNextEntry(entreeExistante);
					int charRead;
					while ((charRead = zis.read(buffer, 0, ZipArchive.bufferSize)) != -1) {
						zos.write(buffer, 0, charRead);
					}
					zos.closeEntry();
					// les entrees (hors repertoires), conservees ou supprimees, font avancer la position
					if (!ze.isDirectory()) {
						nIndex++;
					}
				} else if (!ze.isDirectory()) {
					nIndex++;
				}
			}
			// referme les fichiers
			zos.close();
			if (zis != null) {
				zis.close();
			}
		} catch (Exception e) {
			// referme l'archive en ecriture et supprime le fichier temporaire
			if (zos != null) {
				try {
					zos.close();
				} catch (IOException ioe) {
				}
			}
			if (fichiertemp != null) {
				fichiertemp.delete();
			}
			return 2;
		}
		// supprime l'archive originale et renomme le fichier temporaire
		file.delete();
		fichiertemp.renameTo(file);
		// si l'entre n'a pas ete trouvee, retourne le code d'erreur correspondant
		if (enteeTrouve == false) {
			if (recherchePos) {
				return 13;
			}
			return 1;
		}
		return 0;
	}

	/**
	 * <p>
	 * Teste la validit&eacute; d'une archive en l'ouvrant.
	 * </p>
	 * @return boolean indiquant si l'archive est valide et correcte <code>true</code> ou corrompue <code>false</code>.
	 * @throws IOException
	 */
	public synchronized boolean isValid() throws IOException {
		// une archive vide est valide
		if (isEmptyArchive() == true) {
			return true;
		}
		ZipFile zipFile;
		try {
			zipFile = openZipFile(file);
			zipFile.close();
		} catch (ZipException e) {
			return false;
		}
		return true;
	}

	
	/**
	 * Retourne le libell&eacute; de la derni&egrave;re entr&eacute;e trait&eacute;e.
	 * 
	 * @return le libell&eacute; de l'entr&eacute;e courante
	 */
	public String getCurrentName () {
		return entryName;
	}

	
	/**
	 * Ouvre un stream de lecture sur un fichier archive.
	 * @param f fichier archive
	 * @return le stream de lecture de l'archive
	 * @throws FileAccessException 
	 */
	public final static ZipInputStream openInputStream (File f) throws FileAccessException {
		InputStream isInputStream = IoUtils.openInputStream(f,null);
		int minVersion;
		// version minimale requise selon la plateforme pour indiquer le jeu de caracteres
		if (PlatformUtils.getPlatform() == Platform.ANDROID){
			minVersion = 24;
		}
		else {
			minVersion = 170;
		}
 		if (PlatformUtils.isVersionAtLeast(minVersion)) {
            return new ZipInputStream (isInputStream, charset);
        } else {
            return new ZipInputStream (isInputStream);
        }
	}

	/**
	 * Cr&eacute;e le fichier temporaire utilis&eacute; pour r&eacute;&eacute;crire l'archive.
	 * @return le fichier temporaire
	 * @throws IOException 
	 */
	private File createTempFile () throws IOException {
		if (PlatformUtils.getPlatform() == Platform.ANDROID){
			return new File(file.getParent(), labels[3] + System.currentTimeMillis() + labels[2]);
		}
		else {
			return FileUtils.createTempFile(labels[3], labels[2], (File) null);
		}
	}

	/**
	 * Libération d'un fichier archive
	 */
	public void detach() {
		file = null;
	}

	public File getFile() {
		return file;
	}

	/**
	 * Ouvre l'archive en lecture seule : son fichier se dit non modifiable, sans que ses droits sur le disque changent.
	 */
	public void setReadOnly() {
		file = new File(file.getPath()) {
			@Override
			public boolean canWrite() {
				return false;
			}
		};
	}

	/**
	 * Ouverture d'un fichier archive
	 * @param archiveFile 
	 * @return le fichier archive ouvert en lecture
	 * @throws IOException 
	 */
	public final static ZipFile openZipFile (File archiveFile) throws IOException {
		int minVersion;
		// version minimale requise selon la plateforme pour indiquer le jeu de caracteres
		if (PlatformUtils.getPlatform() == Platform.ANDROID){
			minVersion = 24;
		}
		else {
			minVersion = 170;
		}
 		if (PlatformUtils.isVersionAtLeast(minVersion)) {
 		    return new ZipFile (archiveFile,charset);
 		} else {
 			return new ZipFile (archiveFile);
 		}
	}

	private static String decrypt(char[] ac) {
		for(int i = 0, j = ac.length; j > i; i++) {
			char c = ac[i];
			int i1 = i % 5;
			ac[i] = (char)(c ^ (
					i1 != 0 ? i1 != 1 ? i1 != 2 ? i1 != 3 ? 'T' : 'o' : '0' : 'S' : 'n'));
		}

		return (new String(ac)).intern();
	}

	private static char[] toDecryptChars(String s) {
		char ac[] = s.toCharArray();
		if (ac.length == 1) {
			ac[0] = (char)(ac[0] ^ 0x54);
		}
		return ac;
	}
}
