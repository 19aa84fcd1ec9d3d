package org.dalrelix.elips;

import java.util.Vector;

import javax.servlet.http.HttpSessionBindingListener;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.company.CompanySession;
import org.dalrelix.elips.domain.Project;
import org.dalrelix.elips.repository.ElipsRepository;
import org.dalrelix.elips.technical.ElipsFilter;
import org.dalrelix.elips.technical.Sorting;

/**
 * ElipsSession
 */

public class ElipsSession extends CompanySession implements HttpSessionBindingListener{

	//id du profil de l'utilisateur
	protected int profileId;
	//lib du profil
	protected String profileLabel;
	//filter
	private ElipsFilter theFilter;
	/**
	 * Null until loadFilters runs.
	 */
	private Vector theFilters;
	//sort
	private Sorting theSort;
	/**
	 * Null until loadSorting runs.
	 */
	private Vector theSorts;																						
	// collegues
	private Vector colleagues;
	// propres domains
	private Vector cleanDomains;
	// all domains
	private Vector allDomains;
	// propres sous-systemes
	private Vector cleanSubSystems;
	// all sous-systemes
	private Vector allSubSystems;
	// all natures
	private Vector allNatures;
	// all subtypes
	private Vector allSubTypes;
	
	/**
	 * Returns the colleagues.
	 * @return Vector
	 */
	public Vector getColleagues() {
		return this.colleagues;
	}

	/**
	 * Returns the cleanDomains.
	 * @return Vector
	 */
	public Vector getCleanDomains() {
		return cleanDomains;
	}

	/**
	 * Returns the allDomains.
	 * @return Vector
	 */
	public Vector getAllDomains() {
		return allDomains;
	}

	/**
	 * Returns the cleanSubSystems.
	 * @return Vector
	 */
	public Vector getCleanSubSystems() {
		return cleanSubSystems;
	}

	/**
	 * Returns the allSubSystems.
	 * @return Vector
	 */
	public Vector getAllSubSystems() {
		return allSubSystems;
	}

	/**
	 * Returns the allNatures.
	 * @return Vector
	 */
	public Vector getAllNatures() {
		return this.allNatures;
	}
	
	/**
	 * Returns the allSubTypes.
	 * @return Vector
	 */
	public Vector getAllSubTypes() {
		return this.allSubTypes;
	}

	/**
	 * Returns the currentList.
	 * @return Vector
	 */
	public Vector getCurrentList() {
		// Starts as an empty Vector, never null from this class.
		return currentList;
	}

	//le projet courant
	private  Project project = null;
	// list d'incidents courante
	private Vector currentList = new Vector<>();
	
	/**
	 * Constructor for ElipsSession
	 * @param aSqlAccess
	 */
	public ElipsSession(SqlAccess aSqlAccess) {
		// A new session stays invalid until one of the ApplicationInitializer logins succeeds.
		super (aSqlAccess);
		bValid = false;
	}
	
	/**
	 * Preload the data
	 * 
	 * @throws Exception
	 */
	public void preLoadData() throws Exception {
		//projet courant
		int projectId = project.getId();
		//recuperation de la reference sur la repository eLips
		ElipsRepository aRepository	= ElipsRepository.db;
		//collegues
		colleagues = aRepository.loadColleagues( theUser.getTrigram(),  projectId);
		//domaines
		cleanDomains = aRepository.getDomains(projectId, theUser.getTrigram());
		// Unlike cleanDomains, this covers the whole project, not only the user's domains.
		allDomains = aRepository.getDomains(projectId);
		//sous-systemes
		cleanSubSystems = aRepository.getSubSystemsUser(theUser.getTrigram(), projectId);
		// Project-wide, unlike cleanSubSystems which is limited to the user.
		allSubSystems = aRepository.getSubSystemsProject(projectId);
		//natures
		this.allNatures = aRepository.getProjectNatures( projectId );
		//subTypes
		this.allSubTypes = aRepository.getProjectSubTypes( projectId );		
		//profil de l'utilisateur
		setProfileId( aRepository.getProfileId(theUser.getTrigram(), projectId ) );
		//initialisation
		aRepository.initAfterLogin(projectId, profileId);
		//on charge les filtres et les tris
		loadFilters();	
		// Needs the project, user, filter and sort set first. The profile id is re-read before
		// initAfterLogin so that a project change uses the new project's profile.
		loadSorting();
	}
	
	/**
	 * Reinitialisation du profile suite au changement du projet 
	 * 
	 * @throws Exception
	 */
	public void loadDataAfterProjectChange() throws Exception
	{
		//preload 
		preLoadData();
		
		//profil de l'utilisateur
		ElipsRepository aRepository	= ElipsRepository.db;
		// The label is read after preLoadData, which refreshed profileId for the new project.
		setProfileLabel( aRepository.getProfileLabel( profileId ) );		
	}
	
	/**
	 * Get the current ElipsRepository
	 * 
	 * @return ElipsRepository the repository of this session, set by beforeLogin
	 */
	public ElipsRepository getCurrentRepository( ) {
		return (ElipsRepository) currentRepository;
	}
	
	/**
	 * Preload the datas for administrating projet
	 * 
	 * @throws Exception
	 */
	public void preLoadDataAdminProjet()  throws Exception
	{
		//projet courant
		int projectId = project.getId();
		//recuperation de la reference sur la repository eLips
		ElipsRepository aRepository	= ElipsRepository.db;
		//collegues
		colleagues = aRepository.loadColleagues( theUser.getTrigram(),  projectId);
		//domaines
		cleanDomains = aRepository.getDomains(projectId,  theUser.getTrigram());
		// Loads the same lists as preLoadData but no profile, filter or sort. It works for a
		// project admin login, which never sets a filter or sort.
		allDomains = aRepository.getDomains(projectId);
		//sous-systemes
		cleanSubSystems = aRepository.getSubSystemsUser(theUser.getTrigram(), projectId);
		allSubSystems = aRepository.getSubSystemsProject(projectId);
		//natures
		this.allNatures = aRepository.getProjectNatures( projectId );
		//subTypes
		this.allSubTypes = aRepository.getProjectSubTypes( projectId );
	}
	
	/**
	 * Preload the datas for administrating application
	 * 
	 */
	public void preLoadDataAdminAppli( ) throws Exception
	{
	}
	
	/**
	 * Preload the datas for administrating company
	 * 
	 * @throws Exception
	 */
	public void preLoadDataAdminCompany( )throws Exception
	{
	}
	
	/**
	 * 
	 * @throws Exception
	 */
	public void loadFilters() throws Exception
	{
		//Charge les filtres
		this.theFilters = this.theFilter.selectList();
	}

	
	/**
	 * Method loadSorting.
	 * @throws Exception 
	 */
	public void loadSorting() throws Exception
	{
		// setSort must have been called first.
		this.theSorts = this.theSort.selectList();
	}

	/**
	 * getConfigProperties: retourne la valeur de la propriété de configuration elips.properties.
	 * element.
	 * 
	 * @param strPropName
	 * @return un string avec la valeur de la variable
	 */
	public String getConfigProperties ( String strPropName ) {
		//retourne la propriete demandee
		return propertiesConf.getProperty( strPropName );
	}

	/**
	 * getEmailSpecific: retourne l'adresse email si sauvegarde specifique d'email est choisi dans elips.properties
	 * @return Retourne NULL ou email.
	 */
	public String getEmailSpecific() {
		String strEmail = null;
		// EMAIL_SPECIFIC_BOOL must be present. It ignores case and surrounding spaces, and any
		// value other than YES returns null.
		if ( getConfigProperties( "EMAIL_SPECIFIC_BOOL" ).toUpperCase().trim().equals("YES")  ) {
			strEmail = getConfigProperties( "EMAIL_SPECIFIC_ADDR" );
		}
		return strEmail;
	}
	
	/**
	 * Method getFilter returns the filter.
	 * @return ElipsFilter
	 */
	public ElipsFilter getFilter() {
		return theFilter;
	}

	/**
	 * Method getSort returns the sort.
	 * @return Sorting
	 */
	public Sorting getSort() {
		return theSort;
	}
	
	/**
	 * Returns the sqlAccess.
	 * @return SqlAccess
	 */
	public SqlAccess getSqlAccess() {
		return this.theSqlAccess;
	}

	/**
	 * Returns the filters.
	 * @return Vector
	 */
	public Vector getFilters() {
		return theFilters;
	}

	/**
	 * Returns the sorts.
	 * @return Vector
	 */
	public Vector getSorts() {
		return theSorts;
	}

	/**
	 * Returns the valid.
	 * @return boolean
	 */
	public boolean getValid() {
		return this.bValid;
	}

	/**
	 * Returns the projectFakeUsers.
	 * @return String
	 */
	public String getProjectFakeUsers() {
		// Requires a project to be set.
		return project.getFakeUser();
	}

	/**
	 * Returns the projectId.
	 * @return int
	 */
	public int getProjectId() {
		// Requires a project to be set, unlike getProjectLabel.
		return project.getId();
	}
	
	/**
	 * Method getProject
	 * @return Project
	 */
	public Project getProject( ){
		return project;
	}

	/**
	 * Returns the projectName.
	 * @return String
	 */
	public String getProjectLabel() {
		// Returns an empty label before a project is chosen.
		return (project != null) ? project.getLabel() : "";
	}

	/**
	 * Sets the repository reference.
	 * @param aLeRef The repository reference to set
	 */
	public void setTheRef(ElipsRepository aLeRef) {
		this.currentRepository = aLeRef;
	}

	/**
	 * Method setFilter.
	 * 
	 * @param aFilter
	 */
	public void setFilter(ElipsFilter aFilter) {
		this.theFilter = aFilter;
	}

	/**
	 * Method setSort.
	 * 
	 * @param aTri
	 */
	public void setSort(Sorting aTri) {
		this.theSort = aTri;
	}

	/**
	 * Method setProject.
	 * @param aProject
	 */
	public void setProject(Project aProject) {
		this.project = aProject;
	}

	/**
	 * Method setProfileId.
	 * @param aIdProfil le profil de la personne loggee
	 */
	public void setProfileId(int aIdProfil) {
		profileId = aIdProfil;
	}

	/**
	 * Method getProfileId.
	 * @return int
	 */
	public int getProfileId() { 
		return profileId;	
	}

	/**
	 * Method getProfileLabel.
	 * @return String
	 */
	public String getProfileLabel() {
		return this.profileLabel;
	}

	/**
	 * Sets the profileLabel.
	 * @param aProfileLabel The profileLabel to set
	 */
	public void setProfileLabel(String aProfileLabel) {
		this.profileLabel = aProfileLabel;
	}

}
