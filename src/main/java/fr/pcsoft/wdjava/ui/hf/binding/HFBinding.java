package fr.pcsoft.wdjava.ui.hf.binding;

import fr.pcsoft.wdjava.api.WDAPIHF;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.path.Binding;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.TextUtils2;
import fr.pcsoft.wdjava.database.hf.WDHF_Contexte;
import fr.pcsoft.wdjava.database.hf.WDHF_Manager;
import fr.pcsoft.wdjava.database.hf.DbRecordDef;
import fr.pcsoft.wdjava.database.hf.DbColumn;
import fr.pcsoft.wdjava.database.hf.DbElement;
import fr.pcsoft.wdjava.database.hf.requete.RequeteHF;

public abstract class HFBinding
  implements HFBindable
 {
 		final static private String DEFAULT_TEXT = decode(toChars(""));
		/**
		 * Balises indiquant la table cible ainsi que la rubrique d'affichage ( clé primaire
		 * et optionnellement les rubriques secondaire, auxiliaire et additionnelle).
		 */
		protected String [] keys = new String[5];
	
		/**
		 * Valeur en cours de recherche (facultatif : peut être vide pour associer l'ensemble d'un enregistrement à
		 * cette rubrique).
		 */
		protected WDChaine value = new WDChaine();

		/**
		 * Indique si le tri est ascendant.
		 */
		protected boolean ascending = true;

		/**
		 * Table associée à la liaison.
		 */
		public DbRecordDef hfDatabase = null;

		/**
		 * Rubrique principale.
		 */
		public DbColumn primaryField = null;

		/**
		 * @see HFBindable#getPosition()
		 */
		@Override
		public int getPosition() 
		 {
			return hfDatabase != null ? hfDatabase.savePosition(primaryField,0) : -1;
		 }

		/**
		* Rubrique secondaire (sinon sera identique à la rubrique principale).
		*/
		protected DbColumn secondaryField;

		/**
		 * Rubrique auxiliaire (peut ne pas exister).
		 */
		protected DbColumn auxField;

		/**
		 * Rubrique additionnelle (peut ne pas exister).
		 */
		protected DbColumn tertiaryField;
		
		/**
		 * Nombre d'enregistrements de la table.
		 */
		public int count = 0;

	/**
	 * {@inheritDoc}
	 * @see HFBindable#setValue(WDObjet, boolean)
	 */
	@Override
	public boolean setValue(
	WDObjet pValue,
	boolean pSeek) 
	 {
		if( value != null )
			value.setValeur(pValue);
		if( pSeek )
		 {
			if( hfDatabase != null && primaryField != null)
			 {
				if( value.opEgal("") )
				 {
					hfDatabase.resetSeek();
					return true;
				 }
				
				hfDatabase.seek(primaryField,value,ascending,true,2L);
				
				return true;
			 }
		 }
		return false;
	 }

	/**
	 * Permet de trouver la position d'un enregistrement en fonction de la rubrique.
	 * 
	 * @param pRemove Indique s'il faut retirer le filtre ou non.
	 * 
	 * @return la position ou une valeur inférieure à 0 si l'élément n'a pas été trouvé.
	 */
	 
	public final int findPosition( boolean pRemove ) 
 	 {
		if(pRemove)
			hfDatabase.refresh(primaryField,16384);
		
		if( !hfDatabase.isPositioned() && hfDatabase.getCurrentValues() == null && !hfDatabase.readFirst(primaryField, ascending,true, 16384L) )
			return -1;
					
		/*
		 * Allons chercher la valeur approximative par rapport au nombre d'enregistrement
		 * de la table
		 */
		int lResultat = 0;
		
		/*
		 * Recherche approximative
		 */
		try {
			lResultat = hfDatabase.getPosition(primaryField, 1041);
		} catch (WDException e) {
			if( hfDatabase.isPositioned() && e.getCode() == 70019 )
			 {
				if( !hfDatabase.readFirst(primaryField, ascending,true, 16384L) )
					return -1;

				lResultat = hfDatabase.getPosition(primaryField, 1041);
			 }
			else
				throw e;
		}
		
		/*
		 * Inverse la position pour un tri descendant.
		 */
		if( !ascending && lResultat > -1 )
		 {
			lResultat = 1000-lResultat;		
		 }	
		
		
		if( lResultat > -1 )
		 {
			/*
		     * Calcule approximatif du positionnement
		     */
		    lResultat = ( lResultat * getCount() ) / 1000;
		    lResultat = ascending ? lResultat-1 : lResultat+1;

		    if( lResultat < 1000 )
			 {
				int lPos = getPosition();

				// Compte les déplacements jusqu'à la sortie du parcours.
				hfDatabase.move(primaryField, !ascending,true, 1L,0L);
				int lDeplacement = 0;
				while( !hfDatabase.isOut() )
				 {
					lDeplacement++;
					hfDatabase.move(primaryField, !ascending,true, 1L,0L);
				 }
				
				hfDatabase.goToRecord(lPos,0);
				
				lResultat = lDeplacement;
			 }
 		
		    return lResultat;
		 }
 		
		return -1;
	 }

	@Override
	public void setTable(String pName)
	 {
		open(pName);
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#setAuxField(String)
	 */
	@Override
	public boolean setAuxField(String pName) 
	 {
		keys[3] = pName;
		auxField = null;
		if( hfDatabase != null && !pName.equals(""))
		 {
			auxField = hfDatabase.findColumn(pName);
		 }
		return auxField != null;
	 }

	@Override
	public String getText()
	 {
		String lText = "";
		
		if( primaryField != null )
			lText = primaryField.getName();
		else if( keys != null )
			lText = keys[1];

		return ascending ? lText : "-"+lText;
	 }

	@Override
	public void reset() 
	 {
		keys = null;
		hfDatabase = null;
		primaryField = null;
		secondaryField = null;
		auxField = null;
		tertiaryField = null;
		value = null;
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#connect()
	 */
	@Override
	public void connect() throws WDException
	 {
		if( hfDatabase == null )
		 {
			String lName = keys[0];
			if( !TextUtils2.isEmpty(lName) )
				hfDatabase = WDHF_Contexte.getInstance().getFile(lName);
		 }
		
		if( hfDatabase != null )
		 {
			if( hfDatabase.isRequete() )
			 {
				boolean lResultatChargees = ((RequeteHF)hfDatabase).isLoaded();
				if( !lResultatChargees )
				 {
					if( !((RequeteHF)hfDatabase).execute("",0,null,false) )
						WDErreurManager.raiseError(
							WDAPIHF.hErreurInfo(1089).getString(),
							new String[]{ WDAPIHF.hErreurInfo(1070).getString() });
				 }
			 }

			WDHF_Contexte.getInstance().register(hfDatabase,true);
			
			int lPos = getPosition();
			
			// Recharge les rubriques et recalcule le nombre d'enregistrement de la table
			refresh2();
			update();
			
			if( lPos >= 0 )
				hfDatabase.goToRecord(lPos,0);
		 }
	 }

 	/**
 	 * Retourne vrai si une rubrique auxiliaire est associée à la rubrique fichier.
 	 * @return
 	 */
 	@Override
 	public boolean hasAuxField()
 	 {
 		return auxField != null;
 	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#setPrimaryField(String)
	 */
	@Override
	public boolean setPrimaryField(String pName) 
	 {
		keys[1] = pName;

		if( hfDatabase != null )
		 {
			boolean lDescending = pName.startsWith("-");
	 		
	 		if( lDescending )
				pName = pName.substring(1,pName.length());

	 		if( primaryField != null && primaryField.getName().equalsIgnoreCase(pName) && ascending == !lDescending )
	 			return false;

	 		if( !pName.equals("") )
			 {
				ascending = !lDescending;
	 			primaryField = hfDatabase.findColumn(pName);
	 		 }
	 		else			
	 		 primaryField = hfDatabase.getPrimaryRecord();
		 }
		else
			primaryField = null;
		
 		refresh();
 		
		return primaryField != null || hfDatabase == null;
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#setSecondaryField(String)
	 */
	@Override
	public boolean setSecondaryField(String pName) 
	 {
		refresh();

		keys[2] = pName;
		secondaryField = null;
		if( hfDatabase != null )
		 {
			if( !pName.equals("") )
				secondaryField = hfDatabase.findColumn(pName);
			else
				secondaryField = primaryField;
		 }
		
		return primaryField != null || hfDatabase == null;
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#open(String)
	 */
	@Override
	public boolean open(String pName) throws WDException
	 {
		refresh();
 		
		if( !pName.equals("") )
		 {
			hfDatabase = WDHF_Contexte.getInstance().getFile(TextUtils2.normalize(pName.toLowerCase()));
 			if( !hfDatabase.prepare((String)null,3) )
				WDErreurManager.raiseError(
					WDAPIHF.hErreurInfo(1089).getString(),
					new String[]{ WDAPIHF.hErreurInfo(1070).getString() });
 			
 			auxField = hfDatabase.findColumn(keys[3]);
 			
 			if( keys[1].equals("") )
	 		 primaryField = hfDatabase.getPrimaryRecord();
 			else
 			 	setPrimaryField(keys[1]);
 			
 			secondaryField = hfDatabase.findColumn(keys[2]);
 	 		if( primaryField != null )
	 		 {			 			
	 	 		if( secondaryField != null || keys[2].equals("") )
	 		 	{
	 						 			
		 			if( value != null && !value.opEgal("") )
		 				hfDatabase.seek(primaryField,value,ascending,true,2L);
		 			
		 			return true;
	 		 	}
	 		 }
 	 		return false;
		 }
		
		hfDatabase = null;
		return false;
	 }
	 
	/**
	 * {@inheritDoc}
	 * @see HFBindable#getAuxField()
	 */
	@Override
	public DbElement getAuxField() 
	 {
		return auxField;
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#getValue()
	 */
	@Override
	public String getValue() 
	 {
		return value != null ? value.getString() : "";
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#setTertiaryField(String)
	 */
	@Override
	public boolean setTertiaryField(String pName) 
	 {
		keys[4] = pName;
		tertiaryField = null;
		if(	hfDatabase != null && !pName.equals(""))
		 {
			tertiaryField = hfDatabase.findColumn(pName);
		 }
		return tertiaryField != null;
	 }

	@Override
	public void refresh2() 
	 {
		// Recharge les rubriques absentes ou libérées.
		if( primaryField == null || primaryField.isReleased() )
		 {			
			if( keys[1].equals("") )
		 	 primaryField = hfDatabase.getPrimaryRecord();
			else
		 	 primaryField = hfDatabase.findColumn(keys[1]);
		 }									

		if( secondaryField == null || secondaryField.isReleased() )
		 {			 
			if( keys[2].equals(keys[1]) || TextUtils2.isEmpty(keys[2]) )
				secondaryField = primaryField;
			else
		 	 secondaryField = hfDatabase.findColumn(keys[2]);
		 }
		
		if( auxField == null || auxField.isReleased() )
		 {
			if( !keys[3].equals("") )
				auxField = hfDatabase.findColumn(keys[3]);
		 }
		
		if( tertiaryField == null || tertiaryField.isReleased() )
		 {
			if( !keys[4].equals("") )
				tertiaryField = hfDatabase.findColumn(keys[4]);
		 }
		
		// Recherche la valeur associée à la liaison.
		if( !value.opEgal("") )
			hfDatabase.seek(primaryField,value,ascending,true,2L);

		// Recalcule le nombre d'enregistrement de la table
		count = (int)computeCount();
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#getTableName()
	 */
	@Override
	public String getTableName() 
	 {
		return hfDatabase != null ? hfDatabase.getName() : keys[0];
	 }		

	/**
	 * Permet de calculer le nombre d'enregistrement de la table associée à la liaison.
	 * @return le nombre d'enregistrement.
	 */
	protected long computeCount()
	 {
		return (hfDatabase == null)?0:hfDatabase.computeRecordCount(0,"",null,true);
	 }

	/**
	 * {@inheritDoc}
	 * @see HFBindable#init(String, String[], String, boolean)
	 */
	@Override
	public void init(	
		String pTable, 
		String[] pKeys, 
		String pValue, 
		boolean pAscending) 
	 {
		keys[0] = pTable;
		keys[1] = pKeys[0];
		keys[2] = pKeys[1];
		keys[3] = pKeys[2];
		keys[4] = pKeys[3];

		value.setValeur(pValue);		

		ascending = pAscending;
	 }

	/**
	 * Permet de récupérer la table HF associée à la liaison.
	 * @return la table ou null si elle n'existe pas.
	 */
	@Override
	public DbRecordDef getDatabase()
	 {
		if( hfDatabase == null )
		 {
			String lName = keys[0]; 
			if( !TextUtils2.isEmpty(lName) )
			 {
				try
				 {
					hfDatabase = WDHF_Contexte.getInstance().getFile(lName);
				 }
				catch ( WDException hfe )
				 {
					hfDatabase = null;
				 }
			 }
		 }
		
		return hfDatabase;
	 }

	/**
	 * Permet de positionner la liaison sur l'enregistrement indiqué.
	 * Attention, cet appel est sans effet si la liaison n'est pas associé à une base.
	 * @param pPos la position.
	 */
	public void setPosition(Integer pPos)
	 {
		if( hfDatabase != null )
		 {
			if( pPos >= 0 )
			 {
				hfDatabase.goToRecord(pPos,0);
				
				/*
				 * Transmet la position au lien de la rubrique principale.
				 */
				if( primaryField.getLink() != null )
				 {
					primaryField.getLink().setPosition(pPos);
				 }		
			 }				
		 }
	 }
	
	/**
	 * Retourne la rubrique clé primaire associée à la liaison.
	 * Cette rubrique pourrait ne pas encore exister si le binding ne contient pas de rubrique clé primaire. 
	 * @return la clé primaire ou null si elle n'est pas encore définie.
	 */
	public DbColumn getPrimaryField()
	 {
		return primaryField;
	 }

	/**
	 * @return La rubrique de classement (secondaire).
	 */
	@Override
	public DbElement getSecondaryField() 
	 {
		return secondaryField;
	 }
	 
	/**
	 * 
	 * @return Le nom de la rubrique de classement (second).
	 */
	@Override
	public String getSecondaryName()
	 {
		return secondaryField != null ? secondaryField.getName() : (keys != null ? keys[2] : "" );
	 }
	
 	 /**
	  * Retourne vrai si le binding doit être chargé par ordre ascendant.
	  * 
	  * @return true si le tri est ascendant (au sens HF).
	  */
	 @Override
	public boolean isAscending()
	 {
		return ascending;
	 }
	 
	/**
	 * Permet de positionner le mode de la liaison.
	 * 
	 * @param pMode Le mode.
	 * @param pStatus l'état (on/off).
	 */
	@Override
	public void setMode(int pMode,boolean pStatus)
	 {
		if( pMode >= 0 )
			WDHF_Manager.setMode(pMode,pStatus?2:0);
	 }

	/**
	 * Permet de libérer le mode indiqué.
	 * @param pMode Le mode.
	 * @throws WDException
	 */
	@Override
	public void closeRecord(int pMode)
	 {
		if( pMode >= 0 )
			WDHF_Manager.release(pMode);
	 }

	 @Override
	 public String getDisplayName()
	  {
	 	return getTableName();
	  }

 	/**
 	 * Retourne vrai si une rubrique secondaire est associée à la rubrique fichier.
 	 * @return
 	 */
 	@Override
 	public final boolean hasSecondaryField()
 	 {
 		return hfDatabase != null && primaryField != null && secondaryField != null;
 	 }
	 
	@Override
	public int getLength() 
	 {
		return getCount();
	 }
	 
	/**
	 * Permet de retourner le nombre d'enregistrement.
	 * 
	 * @return le nombre d'enregistrement.
	 */
	@Override
	public int getCount()
	 {
	 	return count;
	 }

	/**
	 * @return La rubrique additionnelle.
	 */
	public DbColumn getTertiaryField()
	 {
		return tertiaryField;
	 }
	 
	 @Override
	public WDObjet evaluate(Binding b)
	 {
		return b.getValue();		
	 }
	 
	 /**
	  * @return le texte de la rubrique secondaire ou le texte par défaut.
	  */
	 protected final String getSecondaryText()
	  {
		 return secondaryField != null ? secondaryField.getString() : DEFAULT_TEXT;
	  }
	 
	 @Override
	public String getAuxText()
	 {
		return auxField != null ? auxField.getName() : ((keys != null) ? keys[3] : "");			
	 }

	public abstract int locate(boolean pOption);
	
	/**
	 * Masques de décodage des chaines.
	 */
	private static final char[] masksValues = { 0X56, 0X28, 0X1F, 0X09, 0X26 };
	 
	/**
	 * Formate le tableau de caractères pour retrouver la chaine.
	 */
	private static String decode(char[] pChars) 
	 {
			for(int i = 0, len = pChars.length; i < len; i++) 
			 {
				pChars[i]^=masksValues[i % 5];
			 }
			
			return new String(pChars).intern();
	 }
	
	/**
	 * Transforme la chaine en tableau de caractères ; pour une chaine de moins
	 * de 2 caractères, le premier caractère est masqué.
	 */
	private static char[] toChars(String pText) 
	 {
		char [] lTabChar = pText.toCharArray();
		if( lTabChar.length==1 )
			lTabChar[0]^= '&';
		return lTabChar;
	 }
 }
