package org.dalrelix.elips;

import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.jsp.PageContext;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.common.sql.SqlConnectionProvider;
import org.dalrelix.company.User;
import org.dalrelix.elips.domain.Project;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;
import org.dalrelix.elips.technical.AuthentificationFactory;
import org.dalrelix.elips.technical.Authentificator;
import org.dalrelix.elips.technical.ElipsFilter;
import org.dalrelix.elips.technical.Sorting;

/**
 * This class initializes the Elips application instance ({@link ElipsSession})
 * <ul>
 * <li>beforeLogin
 * <li>login : checks password where: 
 * * uses specific authentication when defined in elips.properties file
 * * the password set by the user when the standard internal autentication is used
 * 
 * <li>afterLogin : - preload several repository data (check methods preLoadData)
 *                  - sets filters and sorts
 * </ul>
 */
public class ApplicationInitializer {

	/**
	 * beforeLogin
	 * 
	 * @param bPreLoadData a boolean to decide whether to preload data or not
	 * @return the new Elips applicative session
	 */
	public static ElipsSession beforeLogin( boolean bPreLoadData ) throws  Exception
	{
		// Reads elips.properties, then builds the SQL access on a connection provider whose driver
		// is loaded before any query can run.
		ElipsSession theAppliSession = null;
		//lecture du fichier elips.properties
		Properties propertiesConfig = readElipsConfigFile();
		//connection provider
		SqlConnectionProvider aConnectionProvider = new SqlConnectionProvider( propertiesConfig );
		// The driver must be loaded before the SqlAccess below is created or used.
		aConnectionProvider.loadDriver();
		//creation de l'acces SQL
		SqlAccess theSqlAccess = new SqlAccess (aConnectionProvider );
		//afficher les requetes SQL?
		boolean bPrintSql = 
		propertiesConfig.getProperty("PRINT_SQL").trim().toUpperCase().equals("YES");
		// PRINT_SQL must be present, because trim() on a missing key throws NullPointerException.
		// The match ignores case and surrounding spaces, so " yes " turns it on.
		theSqlAccess.setPrintSql( bPrintSql );
		//le DBType
		ElipsRepository.setDbType(propertiesConfig.getProperty("TYPE_BASE"), theSqlAccess, bPreLoadData );
		//les params mail - on garde la reference a la BD choisie
		ElipsRepository currentRepository = ElipsRepository.db;
		currentRepository.setSmtpHost(propertiesConfig.getProperty("SMTPHOST"));
		currentRepository.setSmtpUser(propertiesConfig.getProperty("SMTPUSER"));
		currentRepository.setSmtpPwd(propertiesConfig.getProperty("SMTPPWD"));
		currentRepository.setCompanyDatabase( propertiesConfig.getProperty("COMPANY_DATABASE"));
		currentRepository.setElipsDatabase( propertiesConfig.getProperty("ELIPS_DATABASE"));
		//construit la session
		theAppliSession = new ElipsSession (theSqlAccess);
		theAppliSession.setTheRef( currentRepository );
		theAppliSession.setPropertiesConf( propertiesConfig );
		// The repository gets the session last, once it holds its repository reference and
		// configuration.
		currentRepository.setSession( theAppliSession );
		return theAppliSession;
	}
	

	/**
	 * login
	 * 
	 * @param appliSession La session avec BD initialise par beforeLogin
	 * @param strLogin Le trigramme de l'utilisateur
	 * @param strPassword Le password en clair
	 * @param projectId L'id du projet auquel il veut se connecter
	 * @return "OK" si tout est correct, une chaine d'erreur sinon
	 */
	public static String login(ElipsSession appliSession, String strLogin, String strPassword, int projectId ) throws Exception
	{
		// The checks stop at the first failure, so an unknown login returns the IncorrectLogin
		// message. User.get must return a non-null User, with an empty trigram when not found.
		// Otherwise getTrigram() fails before checkPassword's own null check runs.
		String strRet = "OK";
		
		//l'acces sql
		SqlAccess theSqlAccess = appliSession.getSqlAccess();
		
		//On recherche le login
		User unUser = User.get(strLogin, theSqlAccess );
		//On recupere la reference aux requetes
		ElipsRepository currentRepository = ElipsRepository.db;
		
		//VERIF : LOGIN
		if (unUser.getTrigram( ).equals("") )
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectLogin");
		//VERIF : PASSWORD
		else if (!checkPassword(appliSession, strLogin, strPassword, unUser))
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectPassword");
		//VERIF : PROFIL de l'utilisateur
		int profileId = currentRepository.getProfileId(unUser.getTrigram(), projectId );
		// -1 means the user has no profile on this project. The session is then left unchanged and
		// stays invalid.
		if (strRet.equals( "OK" ) && profileId == -1)
			strRet = LangMsg.getString("ApplicationInitializer.UnknownProfile");	
		//SI : OK
		if (strRet.equals( "OK" ))
		{
			//On memorise la personne dans la session
			appliSession.setTheUser( unUser );
			//On memorise le profil de la personne loggee
			appliSession.setProfileId( profileId );
			//on memorise le libelle du profil
			appliSession.setProfileLabel( currentRepository.getProfileLabel( profileId  ));
			//SET id du projet courant
			appliSession.setProject( Project.get(projectId, theSqlAccess));
			//la session est valide
			appliSession.setValid( true );
		}
		// The session is filled and marked valid only when every check passed.
		return strRet;
	}
	
	/**
	 * AdminCompanyLogin
	 * @param appliSession
	 * @param strLogin
	 * @param strPassword 
	 * @return
	 */
	public static String AdminCompanyLogin(ElipsSession appliSession, String strLogin, String strPassword) throws Exception
	{
		// Same checks as login except the last, which requires company administration rights. No
		// project or profile is stored on the session.
		String strRet = "OK";
		
		//l'acces sql
		SqlAccess theSqlAccess = appliSession.getSqlAccess();
		
		//On recherche le login
		User unUser = User.get(strLogin, theSqlAccess );
		//On recupere la reference aux requetes
		ElipsRepository currentRepository = ElipsRepository.db;
		
		//VERIF : LOGIN
		if (unUser.getTrigram( ).equals("") )
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectLogin");
		//VERIF : PASSWORD
		else if (!checkPassword(appliSession, strLogin, strPassword, unUser))
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectPassword");
		
		//VERIF : ADMINISTRATEUR DE TOUTE LA COMPAGNIE
		if (strRet.equals( "OK" ) && !currentRepository.checkIfAdminCompany( unUser ))
			strRet = LangMsg.getString("ApplicationInitializer.NotCompanyAdministrator");
			
		//SI : OK
		if (strRet.equals( "OK" ))
		{
			//On memorise la personne dans la session
			appliSession.setTheUser( unUser );
			//la session est valide
			appliSession.setValid( true );
		}
		return strRet;
	}
	
	/**
	 * AdminApplicationLogin
	 * @param appliSession
	 * @param strLogin
	 * @param strPassword
	 * @return
	 */
	public static String AdminApplicationLogin(ElipsSession appliSession, String strLogin, String strPassword ) throws Exception
	{
		// Same checks as login except the last, which requires application administration rights.
		// No project or profile is stored.
		String strRet = "OK";
		
		//l'acces sql
		SqlAccess theSqlAccess = appliSession.getSqlAccess();
		
		//On recherche le login
		User unUser = User.get(strLogin, theSqlAccess );
		//On recupere la reference aux requetes
		ElipsRepository currentRepository = ElipsRepository.db;
		
		//VERIF : LOGIN
		if (unUser.getTrigram( ).equals("") )
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectLogin");
		//VERIF : PASSWORD
		else if (!checkPassword(appliSession, strLogin, strPassword, unUser))
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectPassword");
		//VERIF : ADMINISTRATEUR DE L'APPLICATION
		if (strRet.equals( "OK" ) && !currentRepository.checkIfAdminAppli( unUser ))
			strRet = LangMsg.getString("ApplicationInitializer.NotAppliAdministrator");
			
		//SI : OK
		if (strRet.equals( "OK" ))
		{
			//On memorise la personne dans la session
			appliSession.setTheUser( unUser );
			//la session est valide
			appliSession.setValid( true );
		}
		return strRet;
	}
	
	/**
	 * AdminProjectLogin
	 * @param appliSession
	 * @param strLogin
	 * @param strPassword
	 * @param projectId
	 * @return
	 */
	public static String AdminProjectLogin(ElipsSession appliSession, String strLogin, String strPassword, int projectId ) throws Exception
	{
		// Same checks as login except the last, which requires administration rights on projectId.
		// Only the user and project are stored; no profile id is set.
		String strRet = "OK";
		
		//l'acces sql
		SqlAccess theSqlAccess = appliSession.getSqlAccess();
		
		//On recherche le login
		User unUser = User.get(strLogin, theSqlAccess );
		//On recupere la reference aux requetes
		ElipsRepository currentRepository = ElipsRepository.db;
		
		//VERIF : LOGIN
		if (unUser.getTrigram( ).equals("") )
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectLogin");
		//VERIF : PASSWORD
		else if (!checkPassword(appliSession, strLogin, strPassword, unUser))
			strRet = LangMsg.getString("ApplicationInitializer.IncorrectPassword");
		//VERIF : ADMINISTRATEUR DU PROJET
		if (strRet.equals( "OK" ) && !currentRepository.checkIfAdminProject( unUser, projectId ))
			strRet = LangMsg.getString("ApplicationInitializer.NotProjectAdministrator");
			
		//SI : OK
		if (strRet.equals( "OK" ))
		{
			//On memorise la personne dans la session
			appliSession.setTheUser( unUser );
			//SET id du projet courant
			appliSession.setProject( Project.get(projectId, theSqlAccess));
			//la session est valide
			appliSession.setValid( true );
		}
		return strRet;
	}
	
	
	/**
	 * afterLogin
	 * <p>peut eventuellement etre personalise
	 * 
	 * @param appliSession
	 * @param pageContext permet de recuperer les donnees communes a l'application et aux sessions
	 * @param application  
	 */
	public static void afterLogin(ElipsSession appliSession, PageContext pageContext, ServletContext application ) throws  Exception
	{
		// Must run only after a successful login. The user and project must be set, since
		// getProjectId dereferences the project.
		SqlAccess theSqlAccess = appliSession.getSqlAccess();
		User aUser = appliSession.getTheUser();
		ElipsRepository currentRepository = ElipsRepository.db;
		//filters
		int projectId = appliSession.getProjectId();
		ElipsFilter theFilter = new ElipsFilter(theSqlAccess, appliSession);
		theFilter.setTriUtil(aUser.getTrigram());
		theFilter.setProjectId(projectId);
		theFilter.setRowCount( 70 );
		theFilter.createSql();
		//sorts
		Sorting theSort = new Sorting( theSqlAccess );
		theSort.setTriUtil( aUser.getTrigram() );
		theSort.set( "emissionDate", false );
		theSort.set( "id", true );
		theSort.setProjectId(projectId);
		// The two name tables live in application scope and are shared by all sessions.
		Hashtable lastNameFirstNameHashtable = null;
		Hashtable departmentHashtable = null;

		//On met a jour les tables de hashage du contexte de l'application
		synchronized( application )
		{
			//On récupere la table de hashage (ou on la construit si elle n'existe pas encore)
			lastNameFirstNameHashtable = (Hashtable) pageContext.getAttribute( "lastNameFirstNameHashtable", PageContext.APPLICATION_SCOPE);

			//On récupere la table de hashage (ou on la construit si elle n'existe pas encore)
			departmentHashtable = (Hashtable) pageContext.getAttribute( "departmentHashtable", PageContext.APPLICATION_SCOPE);

			//On vérifie qu'elles ont été chargé avec succès
			if (  ( lastNameFirstNameHashtable == null )  || (  departmentHashtable == null  )  )
			{
				//Chargement des hashtables var le LastName et le FirstName
				lastNameFirstNameHashtable = currentRepository.getLastNameFirstNameHashtable();
				//Chargement des hashtables des départements
				departmentHashtable = currentRepository.getDepartmentHashtable();

				//On sauvegarde les tables de hashages dans la pageContext
				pageContext.setAttribute("lastNameFirstNameHashtable", lastNameFirstNameHashtable, PageContext.APPLICATION_SCOPE);
				// The check and load run under a lock on the ServletContext, so concurrent first
				// logins load them once. Both tables are reloaded and replaced together whenever
				// either is missing.
				pageContext.setAttribute("departmentHashtable", departmentHashtable, PageContext.APPLICATION_SCOPE);
			}
		}
		//filtres et tris courants
		appliSession.setFilter( theFilter );
		// Filter and sort must be on the session before preLoadData, whose loadFilters and
		// loadSorting call selectList on them.
		appliSession.setSort( theSort );
		appliSession.setTeamId( aUser.getTeam() );
		//Set des tables de hashage sur la session
		appliSession.setLastNameFirstNameHashtable( lastNameFirstNameHashtable );
		appliSession.setDepartmentHashtable( departmentHashtable );

		//Preload data
		appliSession.preLoadData();
	}
	
	/**
	 * afterAdministratingApplicationLogin 
	 * 
	 * @param appliSession
	 */
	public static void AfterAdministratingApplicationLogin(ElipsSession appliSession) throws Exception
	{
		//Preload data specifiques a l'administration de l'application
		appliSession.preLoadDataAdminAppli();
	}
	
	/**
	 * afterAdministratingProjectLogin
	 * 
	 * @param appliSession
	 */
	public static void AfterAdministratingProjectLogin(ElipsSession appliSession) throws Exception
	{
		//Preload data specifiques a l'administration du projet
		appliSession.preLoadDataAdminProjet();
	}
	
	/**
	 * afterAdministratingCompanyLogin	 
	 * @param appliSession
	 */
	public static void AfterAdministratingCompanyLogin( ElipsSession appliSession ) throws Exception
	{
		//Preload data specifiques a l'administration de la compagnie
		appliSession.preLoadDataAdminCompany();
	}
	
	/**
	 * Retourne un Properties si le fichier <paramref>aFileName</paramref>
	 * peut etre lu
	 * 
	 * @param aCfgPropertiesPath le chemin du fichier.
	 * @param aFileName le nom du fichier
	 * @return Un Properties qui contient les informations du fichier.  
	 */
	public static Properties readConfigFile ( String aCfgPropertiesPath, String aFileName ) throws Exception
	{
		// Locates the file as a resource next to the class named aCfgPropertiesPath. getFile()
		// returns a URL-encoded path, so it is decoded first: "%20" becomes a space, and so does
		// "+". Reading through FileInputStream only works when the resource is a plain file on
		// disk. Any failure is rethrown as a plain Exception carrying the localized message plus
		// the cause's text.
		try
		{
			//Create properties
			Properties properties = new Properties( );

			//On va chercher le répertoire où se trouve le fichier elips.properties 
			//	et on charge les propriétes que l'on y trouve
			String fullPropertiesFileName =
				URLDecoder.decode( Class.forName( aCfgPropertiesPath ).getResource( aFileName ).getFile( ), 
						"ISO-8859-1" );
			try ( FileInputStream in = new FileInputStream ( fullPropertiesFileName ) ) {
				properties.load ( in );
			}

			//On retourne un Properties
			return properties;
		}
		catch ( Exception e )
		{
			//Catch exception
			throw new Exception ( LangMsg.getString("ApplicationInitializer.ReadingError") + e  );
		}
	}

	/**
	 * Lecture du fichier de propertiesConf elips.properties
	 * 
	 * @return Un Properties
	 */
	public static Properties readElipsConfigFile() throws  Exception
	{
		// The class serves only as the anchor for finding elips.properties.
		return readConfigFile ( "org.dalrelix.elips.config.ElipsPropertiesConfig", "elips.properties"  );
	}
	
	/**
	 * Method checkPassword
	 * 
	 * @param strPassword le password provenant du client
	 * @param aUser contient la référence sur la personne connectée
	 */
	private static boolean checkPassword (ElipsSession theAppliSession, String strLogin, String strPassword, User aUser  ) throws Exception {
		//Validation des paramètres
		if (aUser == null) {
			// The user is checked for null before the session.
			throw new IllegalArgumentException ( "ApplicationInitializer:checkPassword Argument User is null" );
		}
		if (theAppliSession == null) {
			throw new IllegalArgumentException ( "ApplicationInitializer:checkPassword Argument ElipsSession is null" );
		}
		// Lecture du domaine d'authentification
		String authenticationClass = theAppliSession.getConfigProperties("AUTHENTICATIONCLASS");
		// AUTHENTICATIONCLASS must be present. "ELIPS", in any case, selects the stored-password
		// check, and the password is uppercased before it, so "abc" and "ABC" are checked alike.
		// Any other value is handed to AuthentificationFactory, and the password is passed as
		// typed.
		if(authenticationClass.equalsIgnoreCase("ELIPS")) {	
			// Verification standard via le mot de passe stocke en base
			return aUser.checkPassword(strPassword.toUpperCase());			
		} else {
			// Verification du password en passant par l'authentificator defini
			Authentificator authenticator = AuthentificationFactory.createInstance(authenticationClass);
			// On recherche les domaines (on suppose que c'est separe par une virgule)
			String authDomains = theAppliSession.getConfigProperties("AUTHENTICATIONDOMAINS");
			// Domains are comma separated. Empty tokens are skipped and spaces are kept: "A,,B"
			// gives {"A","B"}, and "A, B" gives {"A"," B"}. AUTHENTICATIONDOMAINS must be present.
			StringTokenizer tkn = new StringTokenizer(authDomains,",");
			// Sized from countTokens, so the loop fills every slot exactly.
			String[] authDomainArray = new String[tkn.countTokens()];
			int i=0;
			while (tkn.hasMoreTokens()) {
				authDomainArray[i++] = tkn.nextToken();
			}
			return authenticator.authenticate(strLogin, strPassword, authDomainArray);
		}
	}

}
