package org.dalrelix.elips.domain.issues;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.dalrelix.common.sql.SqlAccess;
import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.IssueAccess;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;
import org.dalrelix.elips.technical.Mailer;

/**
 * Classe Demande: attributs et méthodes nécessaires pour gérer une demande.
 */


public class Issue {
	
	private int	number;
	
	private int priority;
	private Date modifiedOn;
	private Date emissionDate;
	private String filledBy;
	private Date filledDate;
	private String sender;
	private String modifier;
	private String actors;
	private int domain;
	private int subSystem;
	private String label;
	private int patch;
	private int status;
	private int standByState;
	private int reproductibility;
	private int subType;
	private int nature;
	private int type;
	private int severity;
	private int environment;
	private int project;
	private int teamSender;
	private String standByQualifier;
	private String estimatedTime;
	private String effectiveTime;
	private String platformVersion;
	private String applicationVersion;
	private String assignedTo;
	private String description;
	private String reproductibilitySteps;
	private String extraInfo;
	private String processedAction;
	private String plannedVersion;
	private String attachedFile1;
	private String attachedFile2;
	private String attachedFile3;
	private String attachedFile4;
	private String attachedFile5;
	private String history;
	private String verboseHistory;
	private String assignmentHistory;
	private String storingRemark;
	private String republicationRemark;
	private String deliveryRemark;
	private String domainChangeRemark;
	private String refusedRemark;
	private String dialog;
	private String msgAuthor;
	private String plumLink;
	private Vector linkedIssues;
	private Date wishedDate;
	private Date plannedBeginDate;
	private Date realBeginDate;
	private Date plannedEndDate;
	private Date realEndDate;
	private Date deliveryDate;
	private Date storingDate;
	private int senderProfile;
	private String senderDepartment;
	private int origin;
	private int modint;
	private String messages;
	private String errors;
	private User currentUser;
	private ElipsRepository currentRepository;
	private ElipsSession theAppliSession;
	private IssueAccess accesses;
	private boolean bUpdatedLinkedIssues;
	/**
	 * Shared by every Issue instance. Replacing it through setDateFormator changes the date format
	 * in all history lines, dialog entries and remark headers written afterwards. Each of them
	 * formats through a copy, as one SimpleDateFormat can't serve two threads at once.
	 */
	private static SimpleDateFormat dateFormator = new SimpleDateFormat("dd/MM/yyyy");


	public Issue(SqlAccess aSqlAccess) {
		this();
		// setDomain, called while an issue is read, needs the repository
		currentRepository = ElipsRepository.db;
	}
	
	

	public Issue() {
		init();
	}
	
	public void init() {
		// -1 marks an unset numeric field and "" an unset text field. isEmpty, checkAttributs and
		// the *H setters rely on these markers.
		number=-1;
		priority=-1; 
		modifiedOn = new Date(); 
		emissionDate = new Date(); 
		wishedDate = null; 	
		plannedBeginDate = null; 
		realBeginDate = null; 
		plannedEndDate = null; 
		realEndDate = null; 
		deliveryDate = null; 
		storingDate = null; 
		filledDate = null; 
		domain = -1;
		subSystem = -1; 
		label = ""; 
		patch = ElipsConstants.PATCH_INIT; 	
		history = ""; 
		verboseHistory = "";
		assignmentHistory = "";
		status = -1;
		standByState = -1;
		reproductibility = -1;
		subType = -1;
		nature = -1;
		type = -1; 
		severity = -1; 
		environment = -1;
		project = -1;
		teamSender = -1;
		effectiveTime = "";
		estimatedTime = "";
		platformVersion =""; 
		standByQualifier =""; 
		applicationVersion=""; 
		assignedTo =""; 
		sender=""; 
		filledBy=""; 
		modifier =""; 
		actors=""; 
		description=""; 
		reproductibilitySteps=""; 
		extraInfo=""; 
		storingRemark=""; 
		republicationRemark=""; 
		deliveryRemark="";
		domainChangeRemark="";
		refusedRemark="";
		msgAuthor=""; 
		plumLink=""; 
		// A fresh empty vector; any linked issues held before a repeated init() are dropped.
		linkedIssues = new Vector();
		dialog=""; 
		processedAction=""; 
		plannedVersion=""; 
		attachedFile1=""; 
		attachedFile2="";
		attachedFile3=""; 
		attachedFile4=""; 
		attachedFile5="";
		modint = 1;
		senderProfile = -1;
		senderDepartment = "";
		origin = 1;
		bUpdatedLinkedIssues = false;
		// Recreated on every init(), so a repeated call also replaces any IssueAccess set through
		// setAccesses.
		accesses = new IssueAccess(this);
		}
	
	public boolean isEmpty() {
		// Only user-entered fields are checked. Number, status, type, dates, sender, actors and
		// histories are ignored, so an issue with just those set still counts as empty.
		boolean bVide;
		bVide = true;
		bVide = bVide && (priority == -1);
		bVide = bVide && (domain == -1);
		bVide = bVide && (subSystem == -1);
		bVide = bVide && (label.equals(""));
		bVide = bVide && (reproductibility == -1);
		bVide = bVide && (subType == -1);
		bVide = bVide && (nature == -1);
		bVide = bVide && (severity == -1);
		bVide = bVide && (environment == -1);
		
		bVide = bVide && (platformVersion.equals(""));
		bVide = bVide && (applicationVersion.equals(""));
		bVide = bVide && (assignedTo.equals(""));
		bVide = bVide && (description.equals(""));
		bVide = bVide && (reproductibilitySteps.equals(""));
		bVide = bVide && (extraInfo.equals(""));
		bVide = bVide && (storingRemark.equals(""));
		bVide = bVide && (deliveryRemark.equals(""));
		bVide = bVide && (domainChangeRemark.equals(""));
		bVide = bVide && (refusedRemark.equals(""));
		
		bVide = bVide && (dialog.equals(""));
		bVide = bVide && (processedAction.equals("")); 
		bVide = bVide && (plannedVersion.equals("")); 
		bVide = bVide && (attachedFile1.equals("")); 
		bVide = bVide && (attachedFile2.equals("")); 
		bVide = bVide && (attachedFile3.equals("")); 
		bVide = bVide && (attachedFile4.equals("")); 
		bVide = bVide && (attachedFile5.equals("")); 
		bVide = bVide && (effectiveTime.equals(""));
		bVide = bVide && (estimatedTime.equals(""));
		return bVide;
	}
	
	
    /**
	 * Change la liste des demandes liees
	 */
	public void addLinkedIssues(int aId) {
		boolean bExisteDeja;
		bExisteDeja = false; 

		//verif si la demande existe dans le vecteur
		for (int i=0;i<linkedIssues.size();i++) {
			// Entries are stored as "->" followed by the number. The first two characters are
			// dropped before parsing; for example "->42" gives 42. An entry in any other form
			// makes parseInt throw NumberFormatException.
			String strLiee = (String)linkedIssues.elementAt(i);
			String strFleche = strLiee.substring(0,2);
			String strNum = strLiee.substring(2);
			if (Integer.parseInt(strNum) == aId) {
				bExisteDeja = true;
				break;
			}
		}
	
		//on ne l'ajoute pas si elle y est deja ou si c'est le numero de la demande elle meme
		if (!bExisteDeja && (aId != number)) {
			linkedIssues.addElement("->"+aId);
			bUpdatedLinkedIssues = true;
		}

	}
	
	
    /**
	 * Supprime une liste de demandes liees
	 */
	public void deleteLinkedIssues(Vector vDemToDelete) {
		// removeAll compares with equals, so the vector must hold the full stored strings such as
		// "->42", not bare numbers. A non-empty vector sets the flag even if nothing matched.
		if (vDemToDelete.size() != 0) {
			bUpdatedLinkedIssues = true;
			linkedIssues.removeAll(vDemToDelete);
		}
	}	
	
	
    /**
     * toString: Affichage d'une demande.
     *
     */
	public String toString() {
		return toString("\n");
	}
	
	
    /**
     * toString: Affichage d'une demande.
     *
     * @param separator Le separateur principal à utiliser (\n ou <br>).
     * 
     */
	public String toString(String separator) {
		// Null dates print as "null". The separator is also appended after the last field, before
		// the closing text.
		StringBuffer strOut;
		strOut = new StringBuffer();
	     strOut.append(LangMsg.getString("Issue.ISSUE"));
	        strOut.append(separator);
		strOut.append("Number="+number);
		strOut.append(separator);
		strOut.append("priority="+priority);
		strOut.append(separator);
		strOut.append("modifier="+modifier);
		strOut.append(separator);
		strOut.append("actors="+actors);
		strOut.append(separator);
		strOut.append("modifiedOn="+modifiedOn);
		strOut.append(separator);
		strOut.append("sender="+sender);
		strOut.append(separator);
		strOut.append("emissionDate="+emissionDate);
		strOut.append(separator);
		strOut.append("domain="+domain);
		strOut.append(separator);
		strOut.append("subSystem="+subSystem);
		strOut.append(separator);
		strOut.append("label="+label);
		strOut.append(separator);
		strOut.append("history="+history);
		strOut.append(separator);
		strOut.append("verboseHistory="+verboseHistory);
		strOut.append(separator);
		strOut.append("assignmentHistory="+assignmentHistory);
		strOut.append(separator);
		strOut.append("status="+status);
		strOut.append(separator);
		strOut.append("standByState="+standByState);
		strOut.append(separator);
		strOut.append("reproductibility="+reproductibility);
		strOut.append(separator);
		strOut.append("subType="+subType);
		strOut.append(separator);
		strOut.append("nature="+nature);
		strOut.append(separator);
		strOut.append("type="+type);
		strOut.append(separator);
		strOut.append("severity="+severity);
		strOut.append(separator);
		strOut.append("environment="+environment);
		strOut.append(separator);
		strOut.append("profil sender="+senderProfile);
		strOut.append(separator);
		strOut.append("origin="+origin);
		strOut.append(separator);
		strOut.append("project="+project);
		strOut.append(separator);
		strOut.append("teamSender="+teamSender);
		strOut.append(separator);
		strOut.append("platformVersion="+platformVersion);
		strOut.append(separator);
		strOut.append("effectiveTime="+effectiveTime);
		strOut.append(separator);
		strOut.append("estimatedTime="+estimatedTime);
		strOut.append(separator);
		strOut.append("applicationVersion="+applicationVersion);
		strOut.append(separator);
		strOut.append("assignedTo="+assignedTo);
		strOut.append(separator);
		strOut.append("description="+description);
		strOut.append(separator);
		strOut.append("reproductibilitySteps="+reproductibilitySteps);
		strOut.append(separator);
		strOut.append("extraInfo="+extraInfo);
		strOut.append(separator);
		strOut.append("domainChangeRemark="+domainChangeRemark);
		strOut.append(separator);
		strOut.append("deliveryRemark="+deliveryRemark);
		strOut.append(separator);
		strOut.append("refusedRemark="+refusedRemark);
		strOut.append(separator);
		strOut.append("msgAuthor="+msgAuthor);
		strOut.append(separator);
		strOut.append("dialog="+dialog);
		strOut.append(separator);
		strOut.append("storingRemark="+storingRemark);
		strOut.append(separator);
		strOut.append("republicationRemark="+republicationRemark);
		strOut.append(separator);
		strOut.append("standByQualifier="+standByQualifier);
		strOut.append(separator);
		strOut.append("processedAction="+processedAction);
		strOut.append(separator);
		strOut.append("plannedVersion="+plannedVersion);
		strOut.append(separator);
		strOut.append("attachedFile1="+attachedFile1);
		strOut.append(separator);
		strOut.append("attachedFile2="+attachedFile2);
		strOut.append(separator);
		strOut.append("attachedFile3="+attachedFile3);
		strOut.append(separator);
		strOut.append("attachedFile4="+attachedFile4);
		strOut.append(separator);
		strOut.append("attachedFile5="+attachedFile5);
		strOut.append(separator);
		strOut.append("plannedBeginDate="+plannedBeginDate);
		strOut.append(separator);
		strOut.append("realBeginDate="+realBeginDate);
		strOut.append(separator);
		strOut.append("plannedEndDate="+plannedEndDate);
		strOut.append(separator);
		strOut.append("realEndDate="+realEndDate);
		strOut.append(separator);
		strOut.append("deliveryDate="+deliveryDate);
		strOut.append(separator);
		strOut.append("storingDate="+storingDate);
		strOut.append(separator);
		strOut.append("modint="+modint);
		strOut.append(separator);
                
                strOut.append(LangMsg.getString("Issue.IssueEnd"));
		return strOut.toString();
	}
	
	
    /**
     * addToHistory: Ajoute une info en tête de l'historique.
     *
     * @param aStrHistory	L'info à rajouter a l'historique et à l'historique verbeux.
     * 
     */
	public void addToHistory(String aStrHistory) {
		// Entries are prepended, so both histories read newest first. Each caller ends its entry
		// with "\n".
		history = aStrHistory + history;
		verboseHistory = aStrHistory + verboseHistory;
	}
	
    /**
     * addToHistory: Ajoute deux infos en tête des historiques.
     *
     * @param aStrHistory	L'info à rajouter a l'historique.
     * @param aStrHistoryVerbose	L'info à rajouter à l'historique verbeux.
     * 
     */
	public void addToHistory(String aStrHistory,String aStrHistoryVerbose) {
		history = aStrHistory + history;
		verboseHistory = aStrHistoryVerbose + verboseHistory;
	}

	/**
	 * Accesseurs de la classe issue
	 */
	
	public int getNumber() {
		return number;
	}

	public int getPriority() {
		return priority;
	}

	public Date getModifiedOn() {
		return modifiedOn;
	}


	public String getSender() {
		return sender;
	}

	public String getModifier() {
		return modifier;
	}

	public String getActors() {
		return actors;
	}

	public Date getEmissionDate() {
		return emissionDate;
	}

	public Date getWishedDate() {
		return wishedDate;
	}

	
	public Date getPlannedBeginDate() {
		return plannedBeginDate;
	}

	public Date getRealBeginDate() {
		return realBeginDate;
	}
	public Date getPlannedEndDate() {
		return plannedEndDate;
	}

	public Date getRealEndDate() {
		return realEndDate;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public Date getStorageDate() {
		return storingDate;
	}

	public int getDomain() {
		return domain;
	}

	public int getSubSystem() {
		return subSystem;
	}

	public String getTitle() {
		return label;
	}

	public int getPatche() {
		return patch;
	}

	public String getHistory() {
		return history;
	}

	public String getHistoryVerbose() {
		return verboseHistory;
	}
	public String getHistoryAssignment() {
		return assignmentHistory;
	}

	public int getStatus() {
		return status;
	}

	public int getStatusStandBy() {
		return standByState;
	}
	
	public int getReproductibility() {
		return reproductibility;
	}

	public String getEnteredBy() {
		return filledBy;
	}

	public Date getEnteredDate() {
		return filledDate;
	}

	public int getSubType() {
		return subType;
	}

	public int getNature() {
		return nature;
	}

	public int getType() {
		return type;
	}

	public int getSeverity() {
		return severity;
	}

	public int getEnvironment() {
		return environment;
	}

	public int getSenderProfile() {
		return senderProfile;
	}
	
	public String getDepartmentSender() {
		return senderDepartment;
	}

	public int getOrigin() {
		return origin;
	}
	
	public int getProject() {
		return project;
	}

	public int getTeamSender() {
		return teamSender;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public String getEstimatedTime() {
		return estimatedTime;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public String getApplicationVersion() {
		return applicationVersion;
	}

	public String getAssignedTo() {
		return assignedTo;
	}

	public String getDescription() {
		return description;
	}

	public String getReproductibilitySteps() {
		return reproductibilitySteps;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public String getDeliveryRemark() {
		return deliveryRemark;
	}

	public String getDomainChangeRemark() {
		return domainChangeRemark;
	}

	public String getRefusedRemark() {
		return refusedRemark;
	}

	public String getMsgAuthor() {
		return msgAuthor;
	}

	public String getLienPlum() {
		return plumLink;
	}

	public String getDialog() {
		return dialog;
	}

	public String getStoringRemark() {
		return storingRemark;
	}
	public String getRepublishingRemark() {
		return republicationRemark;
	}
	
	public String getStandByQualifier() {
		return standByQualifier;
	}
	
	public String getActionDone() {
		return processedAction;
	}

	public String getPlannedVersion() {
		return plannedVersion;
	}

	public String getAttachedFile1() {
		return attachedFile1;
	}

	public String getAttachedFile2() {
		return attachedFile2;
	}

	public String getAttachedFile3() {
		return attachedFile3;
	}

	public String getAttachedFile4() {
		return attachedFile4;
	}

	public String getAttachedFile5() {
		return attachedFile5;
	}

	public String getErrors() {
		return errors;
	}	

	public String getMessages() {
		return messages;
	}
	
	public Vector getLinkedIssues() {
		return linkedIssues;
	}

	/**
	 * Acesseurs sans historique
	 */
	
	
	
	public void setNumber(int aNumber) {
		number = aNumber;
	}

	public void setPriority(int aPriority) {
		priority = aPriority;
	}

	public void setModifiedOn(Date aModifiedOn) {
		modifiedOn = aModifiedOn;
	}

	public void setModifier(String aModifier) {
		modifier = aModifier;
	}
	
	public void setSender(String aSender) {
		sender = aSender;
	}

	public void setEmissionDate(Date aDate) {
		emissionDate = aDate;
	}

	public void setWishedDate(Date aDate) {
		// A null date is ignored, so these setters cannot clear a planned or real date.
		// setDeliveryDate and setDateArchivage accept null.
		if (aDate != null) wishedDate = aDate;
	}

	public void setPlannedBeginDate(Date aDate) {
		if (aDate != null) plannedBeginDate = aDate;
	}

	public void setRealBeginDate(Date aDate) {
		if (aDate != null) realBeginDate = aDate;
	}
	public void setPlannedEndDate(Date aDate) {
		if (aDate != null) plannedEndDate = aDate;
	}

	public void setRealEndDate(Date aDate) {
		if (aDate != null) realEndDate = aDate;
	}

	public void setDeliveryDate(Date aDate) {
		deliveryDate = aDate;
	}

	public void setDateArchivage(Date aDate) {
		storingDate = aDate;
	}
	public void setSubSystem(int aSubSystem) {
		subSystem = aSubSystem;
	}

	public void setTitle(String aTitle) {
		label = aTitle;
	}

	public void setPatche(int aInt) {
		patch = aInt;
	}

	public void setHistory(String aHistory) {
		history = aHistory;
	}

	public void setHistoryVerbose(String aHistoryVerbose) {
		verboseHistory = aHistoryVerbose;
	}
	
	public void setHistoryAssignment(String aHistoryAssignment) {
		assignmentHistory = aHistoryAssignment;
	}

	public void setStatus(int aStatus) {
		status = aStatus;
	}

	public void setStatusStandBy(int aStatusStandBy) {
		standByState = aStatusStandBy;
	}
	
	public void setReproductibility(int areproductibility) {
		reproductibility = areproductibility;
	}

	public void setEnteredBy(String aString) {
		filledBy = aString;
	}
	
	public void setEnteredDate(Date aDate) {
		filledDate = aDate;
	}
	
	public void setSubType(int aSubType) {
		subType = aSubType;
	}

	public void setNature(int aNature) {
		nature  = aNature;
	}

	public void setType(int aType) {
		type = aType;
	}

	public void setSeverity(int aSeverity) {
		severity = aSeverity;
	}

	public void setEnvironment(int aEnvironment) {
		environment = aEnvironment;
	}

	public void setSenderProfile(int asenderProfile) {
		senderProfile = asenderProfile;
	}
	public void setDepartmentSender(String aDepartmentSender) {
		senderDepartment = aDepartmentSender;
	}
	public void setOrigin(int aOrigin) {
		origin = aOrigin;
	}
	
	public void setProject(int aProject) {
		project = aProject;
	}

	public void setTeamSender(int aTeamSender) {
		teamSender = aTeamSender;
	}

	public void setEffectiveTime(String aEffectiveTime) {
		effectiveTime = aEffectiveTime;
	}

	public void setEstimatedTime(String aEstimatedTime) {
		estimatedTime = aEstimatedTime;
	}

	public void setPlatformVersion(String aPlatformVersion) {
		platformVersion = aPlatformVersion;
	}

	public void setApplicationVersion(String aApplicationVersion) {
		applicationVersion = aApplicationVersion;
	}

	public void setAssignedTo(String aAssignedTo) {
		assignedTo = aAssignedTo;
	}

	public void setDescription(String aDescription) {
		description = aDescription;
	}

	public void setReproductibilitySteps(String aReproductibilitySteps) {
		reproductibilitySteps = aReproductibilitySteps;
	}

	public void setExtraInfo(String aExtraInfo) {
		extraInfo = aExtraInfo;
	}

	public void setDeliveryRemark(String aDeliveryRemark) {
		deliveryRemark = aDeliveryRemark;
	}

	public void setDomainChangeRemark(String aDomainChangeRemark) {
		domainChangeRemark = aDomainChangeRemark;
	}

	public void setRefusedRemark(String aRefusedRemark) {
		refusedRemark = aRefusedRemark;
	}

	public void setMsgAuthor(String aMsgAuthor) {
		msgAuthor = aMsgAuthor;
	}

	public void setDialog(String aDialog) {
		 dialog = aDialog;
	}

	public void setStoringRemark(String aStoringRemark) {
		storingRemark = aStoringRemark;
	}
	public void setRepublishingRemark(String aRepublishingRemark) {
		republicationRemark = aRepublishingRemark;
	}
	public void setStandByQualifier(String aStandByQualifier) {
		standByQualifier = aStandByQualifier;
	}
	
	public void setActionDone(String aActionDone) {
		processedAction = aActionDone;
	}

	public void setPlannedVersion(String aPlannedVersion) {
		plannedVersion = aPlannedVersion;
	}

	public void setAttachedFile1(String aAttachedFile1) {
		attachedFile1 = aAttachedFile1;
	}

	public void setAttachedFile2(String aAttachedFile2) {
		attachedFile2 = aAttachedFile2;
	}

	public void setAttachedFile3(String aAttachedFile3) {
		attachedFile3 = aAttachedFile3;
	}

	public void setAttachedFile4(String aAttachedFile4) {
		attachedFile4 = aAttachedFile4;
	}

	public void setAttachedFile5(String aAttachedFile5) {
		attachedFile5 = aAttachedFile5;
	}

	private void setLienPlum(String aString) {
		plumLink = aString;
	}
	
	public void setErrors(String someErrors) {
		errors=someErrors;
	}

	public void setMessages(String desMessages) {
		messages=desMessages;
	}
	
	public void setModInt(int aModInt){
		modint = aModInt;
	}
	
	public void setSender(User aUser) {
		sender = aUser.getTrigram();
	}
	
	public void setEnteredBy(User aUser) {
		filledBy = aUser.getTrigram();
	}

	public IssueAccess getAccess() {
		return accesses;
	}


	/**
	 * setActor: Change les actors.
	 *
	 * @param aActors	Le nouveau actor
	 * 
	 */	
	public void setActors(String aActors) {
		actors = aActors;
	}
	
	
	/**
	 * setActor: Change les actors.
	 *
	 * @param aUser	L'utilisateur à mettre en actor
	 * 
	 */	
	public void setActors(User aUser) {
		// Replaces the whole list with a single wrapped trigram, for example "#ABC#".
		actors = "#" + aUser.getTrigram() + "#";
	}
	
	
	/**
	 * addActor: Ajoute un actor à la liste.
	 *
	 * @param aUser	L'utilisateur à ajouter à la liste des actors
	 * 
	 */	
	public void addActor(User aUser) {
		// Each trigram is wrapped in '#' so that indexOf matches whole entries only. For example
		// "#ABC##DEF#" holds two actors, and "#AB#" is not found inside it.
		String newActor = "#" + aUser.getTrigram() + "#";
		// The length check is made before appending, so the field can end up longer than 250 by up
		// to one wrapped trigram. Once it reaches 250, new actors are dropped.
		if ((this.actors.indexOf(newActor) == -1) && (this.actors.length()<250)) {
			this.actors += newActor;	
		}
	}
	
	
	
	
	/**
	 * setDomain: Change le domaine et recalcule l'origine si le domaine change.
	 * 
	 * @param aDomain Le nouveau domaine.
	 */
	public void setDomain(int aDomain) throws Exception {
		
		// Origin is recomputed only on a real change. setOrigin dereferences currentRepository, so
		// setUsefulAttributes must have been called before the domain changes.
		if (domain != aDomain) {
			domain = aDomain;
			setOrigin();
		}
		else {
			domain = aDomain;
		}
			
	}
	
	
    /**
     * getAttachedFiles: Liste les fichiers attaches à la demande.
     *
     * @return   Vecteur de String (Les noms de fichiers sont dans un Vector).
     * 
     */
	public Vector getAttachedFiles(){
		// Always returns exactly five entries, blank slots included, in slot order.
		Vector namesfichiers = new Vector();		     
				
		namesfichiers.add(attachedFile1);
		namesfichiers.add(attachedFile2);
		namesfichiers.add(attachedFile3);
		namesfichiers.add(attachedFile4);
		namesfichiers.add(attachedFile5);
		
		return namesfichiers;
	}
	
	/**
	 * Acesseurs avec historique
	 */

	/**
	 *   setPriorityH: Change la priorite et l'ajoute a l'historique.
	 *
	 * @param aPriority  La priorité de la demande.
	 * 
	 */
	public void setPriorityH(int aPriority) throws Exception {
		// A priority of -1 means none was set yet, so the first value is stored without a history
		// line.
		if (priority != -1) {
			if ((aPriority != priority) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedPriority") +priority+"-->"+aPriority+ dateAndUtil() + "\n");
			}
		}
		setPriority(aPriority);
	}
	
	
    /**
     * setDomainH: Change la zone et l'ajoute a l'historique.
     * 
     * @param aDomain Le domaine concerné par la demande.
     *
     */
	public void setDomainH(int aDomain) throws Exception {
		
		// The line is written with the old and new domain labels before setDomain runs. If
		// setOrigin then throws, both the history line and the new domain value are already in
		// place.
		if (domain != -1) {
			if ((aDomain != domain) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedDomain")+currentRepository.getDomainLabel(domain)+"-->"+currentRepository.getDomainLabel(aDomain)+ dateAndUtil() + "\n");
			}
		}
		setDomain(aDomain);
	}
	
	
    /**
     * setSubSystemH: Change le sous-systeme et l'ajoute a l'historique si besoin.
     * 
     * @param aSubSystem   Le sous-systeme concerné par la demande.
     *
     */	
	public void setSubSystemH(int aSubSystem) throws Exception {
		// An argument of -1 is ignored entirely: no history line and no change. This setter
		// therefore cannot clear the sub-system; changeDomain calls setSubSystem(-1) directly for
		// that.
		if (subSystem != -1 && aSubSystem != -1) {
			if ((aSubSystem != subSystem) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedSubSystem") +currentRepository.getSubSystemLabel(subSystem)+"-->"+currentRepository.getSubSystemLabel(aSubSystem)+ dateAndUtil() + "\n");
			}
		}
		if (aSubSystem != -1) {
			setSubSystem(aSubSystem);
		}
	}
	
	
    /**
     * setTitleH: Change le titre et l'ajoute a l'historique.
     * 
     * @param aTitle Le nouveau titre.
     *
     */
	public void setTitleH(String aTitle) throws Exception {
		
		// An empty title counts as not set yet, so the first title is stored unlogged. The short
		// history gets character counts, for example "12 cars. --> 15 cars.", and the verbose
		// history gets both full texts.
		if (!label.equals("")) {
			if (( !aTitle.equals(label) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedLabel") +label.length()+ " cars. --> " +aTitle.length()+ " cars. "+dateAndUtil() + "\n",LangMsg.getString("Issue.ChangedLabel2") +label+ "' --> '" +aTitle+"' "+dateAndUtil() + "\n");
			}
		}
		setTitle(aTitle);
	}
	
	
    /**
     * setPatcheH: Change la patche demande et l'ajoute a l'historique si besoin.
     * 
     * @param aPatche  La patche concernée par la demande
     *
     */
	public void setPatcheH(int aPatche) throws Exception {
		
		// No "first value" guard here: patch never starts at -1 (init sets 3900), so any change is
		// logged when historisable() allows it.
		if ((aPatche != patch) && historisable()) {
			String strOldPatche=currentRepository.getParameterValueLabel(patch);
			String strNewPatche=currentRepository.getParameterValueLabel(aPatche);
			addToHistory(LangMsg.getString("Issue.ChangedPatchState") +strOldPatche+ "' --> '"+strNewPatche+"'"+ dateAndUtil() + "\n");
		}
		setPatche(aPatche);
	}
	
	
    /**
     * setPlannedVersionH: Change la version planifiee et l'ajoute a l'historique si besoin.
     * 
     * @param aPlannedVersion  La version planifiée
     *
     */
	public void setPlannedVersionH(String aPlannedVersion) throws Exception {
		
		if (!plannedVersion.equals("")) {
			if (( !aPlannedVersion.equals(plannedVersion) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedPlannedVersion") +plannedVersion+ "' --> '"+aPlannedVersion+"'"+ dateAndUtil() + "\n");
			}
		}
		setPlannedVersion(aPlannedVersion);
	}
	
	
	
    /**
     * setStatusH: Change le status demande et l'ajoute a l'historique.
     * 
     * @param aStatus  Le nouveau status concerné par la demande.
     *
     */
	public void setStatusH(int aStatus) throws Exception {
		// A status of -1 means none was set yet, so the first assignment of a status is never
		// logged. Otherwise the line is written only when historisable() allows it.
		if ((status != -1) && (aStatus != status) && historisable()) {
			//recuperation du qualifiant pour le message de mise en attente
			String strStandByQualifier="";
			// The qualifier is added only when the new status is 401 and a qualifier is set,
			// giving a suffix like " (" + qualifier + ")" after the new status label.
			if (aStatus == ElipsConstants.STA_ONSTANDBY && this.getStandByQualifier().length() != 0) {
				strStandByQualifier = " (" + this.getStandByQualifier() + ")";
			}
			
			String strOldStatus=currentRepository.getParameterValueLabel(status);
			String strNewStatus=currentRepository.getParameterValueLabel(aStatus);
			addToHistory(LangMsg.getString("Issue.ChangedStatus") +strOldStatus+"-->"+strNewStatus+ strStandByQualifier + dateAndUtil() + "\n");
		}
		setStatus(aStatus);
	}
	
	
    /**
     * setReproductibilityH: Change la reproductibilité et l'ajoute a l'historique.
     * 
     * @param areproductibility  La nouvelle reproductibilité.
     *
     */
	public void setReproductibilityH(int areproductibility) throws Exception {
		
        // Unlike most *H setters, this does not consult historisable(), so the change is logged
        // even while the status is 406.
        if (reproductibility != -1) {
            if (areproductibility != reproductibility) {
				String strOldReproductibilite = currentRepository.getParameterValueLabel(reproductibility);
				String strNewReproductibilite = currentRepository.getParameterValueLabel(areproductibility);
				addToHistory(LangMsg.getString("Issue.ChangedReproductibility") + strOldReproductibilite+"-->"+strNewReproductibilite+ dateAndUtil() + "\n");
			}
		}
                setReproductibility(areproductibility);
	}
	
	
    /**
     * setSubTypeH: Change le sous-type et l'ajoute a l'historique.
     * 
     * @param aSubType La nouvelle entree dans les sous-types.
     *
     */
	public void setSubTypeH(int aSubType) throws Exception{
		
		// No historisable() check here either. The labels come from the session's list, so
		// theAppliSession must be set through setUsefulAttributes before this is called.
		if (subType != -1) {
			if (aSubType != subType) {
				String strOldSubType = this.currentRepository.getSubType(theAppliSession.getAllSubTypes(),subType).getLabel();
				String strNewSubType = this.currentRepository.getSubType(theAppliSession.getAllSubTypes(),aSubType).getLabel();
				addToHistory(LangMsg.getString("Issue.ChangedSubType") + strOldSubType +"-->"+strNewSubType + dateAndUtil() + "\n");
			}
		}
		setSubType(aSubType);
	}
	
	
    /**
     * setNatureH: Change la nature et l'ajoute a l'historique.
     * 
     * @param aNature	 La nouvelle nature de la demande.
     *
     */
	public void setNatureH(int aNature) throws Exception{
		
		if (nature != -1) {
			if (aNature != nature) {
				String strOldNature = this.currentRepository.getNature(theAppliSession.getAllNatures(), nature).getLabel();
				String strNewNature = this.currentRepository.getNature(theAppliSession.getAllNatures(), aNature).getLabel();
				addToHistory(LangMsg.getString("Issue.ChangedNature") + strOldNature +"-->"+strNewNature + dateAndUtil() + "\n");
			}
		}
		setNature(aNature);
	}
	
	
    /**
     * setTypeH: Change le type et l'ajoute a l'historique.
     * 
     * @param aType  Le nouveau type de la demande.
     *
     */
	public void setTypeH(int aType) throws Exception{
		
		if ((type != -1) && (aType != type) && historisable()) {
			String strOldType=currentRepository.getParameterValueLabel(type);
			String strNewType=currentRepository.getParameterValueLabel(aType);
			addToHistory(LangMsg.getString("Issue.ChangedType")+ strOldType+"-->"+strNewType+ dateAndUtil() + "\n");
		}
		setType(aType);
	}
	
	
    /**
     * setEnvironmentH: Change l'environnement et l'ajoute a l'historique.
     * 
     * @param aEnvironment	 L'environnement concerné par la demande.
     *
     */
	public void setEnvironmentH(int aEnvironment) throws Exception {
		
		if ((environment != -1) && (aEnvironment != environment) && historisable()) {
			String strOldEnvironnement=currentRepository.getParameterValueLabel(environment);
			String strNewEnvironnement=currentRepository.getParameterValueLabel(aEnvironment);
			addToHistory(LangMsg.getString("Issue.ChangedEnvironment")+ strOldEnvironnement+"-->"+strNewEnvironnement+ dateAndUtil() + "\n");
		}
		setEnvironment(aEnvironment);
	}
	
	
    /**
     * setSeverityH: Change la severite et l'ajoute a l'historique.
     * 
     * @param aSeverity Le nouveau niveau de severite pour la demande.
     *
     */
	public void setSeverityH(int aSeverity) throws Exception {
		
		if ((severity != -1) && (aSeverity != severity) && historisable()) {
			String strOldSeverity=currentRepository.getParameterValueLabel(severity);
			String strNewSeverity=currentRepository.getParameterValueLabel(aSeverity);
			addToHistory(LangMsg.getString("Issue.ChangedSeverity")+ strOldSeverity+"-->"+strNewSeverity+ dateAndUtil() + "\n");
		}
		setSeverity(aSeverity);
	}


    /**
     * setEffectiveTimeH: Change le temps passé et l'ajoute à l'historique.
     * 
     * @param aEffectiveTime	 Le temps passé sur la demande.
     *
     */
	public void setEffectiveTimeH(String aEffectiveTime) throws Exception {
		
		if (!effectiveTime.equals("")) {
			if (( !aEffectiveTime.equals(effectiveTime) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedEffectiveTime")+ effectiveTime+ "' --> '" +aEffectiveTime+"'"+ dateAndUtil() + "\n");
			}
		}
		setEffectiveTime(aEffectiveTime);
	}


    /**
     * setEstimatedTimeH: Change le temps estimé et l'ajoute à l'historique.
     * 
     * @param aEstimatedTime	 Le temps estimé pour la demande.
     *
     */
	public void setEstimatedTimeH(String aEstimatedTime) throws Exception {
		
		
		if (!estimatedTime.equals("")) {
			if (( !aEstimatedTime.equals(estimatedTime) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedEstimatedTime")+ estimatedTime + "' --> '" +aEstimatedTime+"'"+ dateAndUtil() + "\n");
			}
		}
		setEstimatedTime(aEstimatedTime);
	}

	
	
    /**
     * setPlatformVersionH: Change la version plateforme et l'ajoute à l'historique.
     * 
     * @param aPlatformVersion	 La nouvelle version plateforme.
     *
     */
	public void setPlatformVersionH(String aPlatformVersion) throws Exception {
		
		if (!platformVersion.equals("")) {
			if (( !aPlatformVersion.equals(platformVersion) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedPFVersion")+ platformVersion+ "' --> '" +aPlatformVersion+"'"+ dateAndUtil() + "\n");
			}
		}
		setPlatformVersion(aPlatformVersion);
	}
	
	
    /**
     * setApplicationVersionH: Change la version de l'application et l'ajoute à l'historique.
     * 
     * @param aApplicationVersion Nouvelle version de l'application.
     *
     */
	public void setApplicationVersionH(String aApplicationVersion) throws Exception {
		
		if (!applicationVersion.equals("")) {
			if (( !aApplicationVersion.equals(applicationVersion) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedAppliVersion")+ applicationVersion+ "' --> '" +aApplicationVersion+"'"+ dateAndUtil() + "\n");
			}
		}
		setApplicationVersion(aApplicationVersion);
	}

	
	
    /**
     * setAssignedToH: Change l'utilisateur auquel est assignee la demande et l'ajoute à l'historique.
     * 
     * @param aAssignedTo	 L'utilisateur à qui est assigné le travail sur la demande.
     *
     */
	public void setAssignedToH(String aAssignedTo) throws Exception { 

		if (!aAssignedTo.equals(assignedTo) && historisable()) {
			// il faut mettre à jour l'historique des affectations
			if (!aAssignedTo.equals("")) {
				// assignmentHistory grows oldest first, separated by ", ". Starting from "",
				// assigning ABC then DEF gives "ABC, DEF". Clearing the assignee adds nothing to
				// it.
				assignmentHistory += ((assignmentHistory.equals("")) ? "" : ", ") + aAssignedTo; 
			}		

			// When the previous assignee was empty, an "assigned to" line is written. When the new
			// one is empty, no line is written at all. Both this and the list above are skipped
			// while historisable() is false.
			if (assignedTo.equals(""))
				addToHistory(LangMsg.getString("Issue.AssignedTo") + aAssignedTo + dateAndUtil() + "\n");
			else {
				if (!aAssignedTo.equals(""))
					addToHistory(LangMsg.getString("Issue.ChangedAssignment") +assignedTo+ "' --> '" +aAssignedTo+"'"+ dateAndUtil() + "\n" );
			}
		}
		setAssignedTo(aAssignedTo);
	}
	
	
	
    /**
     * setRefusedRemarkH: Change la remarque sur le sujet du refus et l'ajoute à l'historique.
     * 
     * @param aRefusedRemark	 La remarque sur le sujet du refus.
     *
     */
	public void setRefusedRemarkH(String aRefusedRemark) throws Exception {
	
		
		if (!refusedRemark.equals("")) {
			if (( !aRefusedRemark.equals(refusedRemark) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedRefuse")+ refusedRemark.length()+ " cars. --> " +aRefusedRemark.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangedRefuse2") +refusedRemark+ "' --> '" +aRefusedRemark+"' "+dateAndUtil() + "\n");
			}
		}
		// Unlike the delivery and storing remarks, the refusal remark accumulates. The new text
		// gets a header and is put on top of the existing field, and the history compares the new
		// text with the whole previous field.
		setRefusedRemark(addToRemarkField(aRefusedRemark, getRefusedRemark()));
	}
	

    /**
     * setDeliveryRemarkH: Change la remarque sur la livraison et l'ajoute à l'historique.
     * 
     * @param aDeliveryRemark La remarque sur la livraison.
     *
     */
	public void setDeliveryRemarkH(String aDeliveryRemark) throws Exception {
		
		
		if (!deliveryRemark.equals("")) {
			if (( !aDeliveryRemark.equals(deliveryRemark) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedDelivery")+ deliveryRemark.length()+ " cars. --> " +aDeliveryRemark.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangedDelivery2") +deliveryRemark+ "' --> '" +aDeliveryRemark+"' "+dateAndUtil() + "\n");
			}
		}
		setDeliveryRemark(aDeliveryRemark);
	}
	
    /**
     * setStoringRemarkH: Change la remarque sur l'archivage.
     * 
     * @param aStoringRemark La remarque sur l'archivage.
     *
     */
	public void setStoringRemarkH(String aStoringRemark) throws Exception {
		
	
		if (!storingRemark.equals("")) {
			if (( !aStoringRemark.equals(storingRemark) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedStorage")+ storingRemark.length()+ " cars. --> " +aStoringRemark.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangesStrorage2") +storingRemark+ "' --> '" +aStoringRemark+"' "+dateAndUtil() + "\n");
			}
		}
		setStoringRemark(aStoringRemark);
	}
	
    /**
     * setExtraInfoH: Change la remarque supplémentaire.
     * 
     * @param aExtraInfo Les informations supplémentaires.
     *
     */
	public void setExtraInfoH(String aExtraInfo) throws Exception {
		
		
		if (!extraInfo.equals("")) {
			if (( !aExtraInfo.equals(extraInfo) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedInfoSup")+ extraInfo.length()+ " cars. --> " +aExtraInfo.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangedInfoSup2") +extraInfo+ "' --> '" +aExtraInfo+"' "+dateAndUtil() + "\n");
			}
		}
		setExtraInfo(aExtraInfo);
	}

	
    /**
     * setDescriptionH: Change la description de la demande.
     * 
     * @param aDescription La nouvelle description.
     *
     */
	public void setDescriptionH(String aDescription) throws Exception {
		
		if (!description.equals("")) {
			if (( !aDescription.equals(description) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedDescription")+ description.length()+ " cars. --> " +aDescription.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangesDescription2") +description+ "' --> '" +aDescription+"' "+dateAndUtil() + "\n");
			}
		}
		setDescription(aDescription);
	}
	
    /**
     * setReproductibilityStepsH: Change les étapes de reproductibilité à suivre pour trouver la demande.
     * 
     * @param aReproductibilitySteps	 Les étapes de reproduction du problème.
     *
     */
	public void setReproductibilityStepsH(String aReproductibilitySteps) throws Exception {
		
		if (!reproductibilitySteps.equals("")) {
			if (( !aReproductibilitySteps.equals(reproductibilitySteps) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangeReproState")+ reproductibilitySteps.length()+ " cars. --> " +aReproductibilitySteps.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangeReproState2") +reproductibilitySteps+ "' --> '" +aReproductibilitySteps+"' "+dateAndUtil() + "\n");
			}
		}
		setReproductibilitySteps(aReproductibilitySteps);
	}

	
    /**
     * setActionDoneH: Change une action déjà réalisée sur la demande.
     * 
     * @param aActionDone L'action réalisée.
     *
     */
	public void setActionDoneH(String aActionDone) throws Exception {
		
		if (!processedAction.equals("")) {
			if (( !aActionDone.equals(processedAction) ) && historisable()) {
				addToHistory(LangMsg.getString("Issue.ChangedActionDone")+ processedAction.length()+ " cars. --> " +aActionDone.length()+ " cars. " +dateAndUtil() + "\n",LangMsg.getString("Issue.ChangedActionDone2") +processedAction+ "' --> '" +aActionDone+"' "+dateAndUtil() + "\n");
			}
		}
		setActionDone(aActionDone);
	}
	
	
	
	
	/**
	 * dateAndUtil: Retourne la date du jour et l'utilisateur courant, sous la forme ' (date, user)'.
	 *
     * 
     * @return  user
	 */
	private String dateAndUtil(){
		// Gives " (dd/MM/yyyy, FirstName Name)" using today's date. currentUser must be set.
		return " ("+((SimpleDateFormat) dateFormator.clone()).format(new Date()) + ", " + currentUser.getFirstName()+" " + currentUser.getName() + ")";
	}
	
	
    /**
	 * historyCreation: Stocke la date de création de la demande et l'utilisateur dans l'historique.
	 *
     * 
     * @param   unUser	L'utilisateur à qui on assigne l'historique.
     * 
	 */	
	public void historyCreation(User unUser)  throws Exception {
	    // Both histories are overwritten with the emission line. Later entries are prepended, so
	    // this line always stays last.
	    setHistory(LangMsg.getString("Issue.Emission")+ dateAndUtil());
	    setHistoryVerbose(history);
	}
	
	
    /**
	 * historisable: Vrai si la demande est dans un état autorisant le stockage dans l'historique.
	 *
     * 
     * @return  estHistorisable
	 */	
	private boolean historisable(){
		// priority, domain, sub-system, title, patch, status, type, environment, severity, times,
		// versions, assignment and the text fields consult this. Reproductibility, sub-type and
		// nature do not.
		return (status != ElipsConstants.STA_IN_CONS); // Si état pas en construction, on historise
	}
	
	
	
    /**
	 * checkAttributs: Verifie les champs non remplis si ceux ci sont obligatoires
	 * 		et renvoie les messages d'erreur correspondants.
	 *
     * 
     * @param  profileId
     * 
     * @return  strError
     * 
	 */
	public String checkAttributs(int profileId) throws Exception {
		
		// Each missing mandatory field adds its message. An empty result means every field the
		// repository marks mandatory is filled.
		String strError = "";
		
		if ( priority == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_PRIORITY))
			strError += LangMsg.getString("Issue.PriorityMustBeEntered");
		if ( domain == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_DOMAIN))
			strError += LangMsg.getString("Issue.DomainMustBeEntered");
		if ( subSystem == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_SUBSYSTEM))
			strError += LangMsg.getString("Issue.SubSystemMustBeEntered");
		if ( label.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_LABEL))
			strError += LangMsg.getString("Issue.LabelMustBeEntered");
		if ( status == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_STATUS))
			strError += LangMsg.getString("Issue.StatusMustBeEntered");
		if ( reproductibility == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_REPRODUCTIBILITY))
			strError += LangMsg.getString("Issue.ReproductibilityMustBeEntered");
		if ( subType == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_SUBTYPE))
			strError += LangMsg.getString("Issue.SubTypeMustBeEntered");
		if ( nature == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_NATURE))
			strError += LangMsg.getString("Issue.NatureMustBeEntered");
		if ( type == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_TYPE))
			strError += LangMsg.getString("Issue.TypeMustBeEntered");
		if ( environment == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_ENVIRO))
		   strError += LangMsg.getString("Issue.EnvironmentMustBeEntered");
		if ( severity == -1 && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_SEVERITY))
			strError += LangMsg.getString("Issue.SeverityMustBeEntered");		
		if ( effectiveTime.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_EFFECTIVE_TIME))
			strError += LangMsg.getString("Issue.EffectiveTimeMustBeEntered");
		if ( estimatedTime.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_ESTIMATED_TIME))
			strError += LangMsg.getString("Issue.EstimatedTimeMustBeEntered");			
		if ( platformVersion.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_VERS_PF))
			strError += LangMsg.getString("Issue.PlatformVersionMustBeEntered");
		if ( applicationVersion.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_VERS_APP))
			strError += LangMsg.getString("Issue.AppliVersionMustBeEntered");
		if ( assignedTo.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_ASSIGNEDTO))
			strError += LangMsg.getString("Issue.AssigmentMustBeEntered");
		if ( description.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_DESCRIPTION))
			strError += LangMsg.getString("Issue.DescriptionMustBeEntered");
		if ( reproductibilitySteps.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_ETAPE_REPRO))
			strError += LangMsg.getString("Issue.ReproStateMustBeEntered");
		if ( extraInfo.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_INFO))
			strError += LangMsg.getString("Issue.InformationMustBeEntered");
		if ( deliveryRemark.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_DELIVERY_REMARK))
			strError += LangMsg.getString("Issue.DeliveryMustBeEntered");
		if ( storingRemark.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_ARCHIVE_REMARK))
			strError += LangMsg.getString("Issue.StorageMustBeEntered");
		if ( processedAction.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_ACTION_DONE))
			strError += LangMsg.getString("Issue.EffectiveActionMustBeEntered");
		if ( plannedVersion.equals("") && this.currentRepository.isParamMandatory(ElipsConstants.PARAM_PLANNED_VERSION))
			strError += LangMsg.getString("Issue.PlannedVersionMustBeEntered");
		
		return strError;
	}
	
	
	/**
	 * addToDialog: Ajoute une entree dans le dialogue.
	 */
	private void addToDialog(String aCommentMessage, String strReceivers, int iProfilAuteur, boolean bVisibleClient) {
		String newDialog="";
		String strProfil="";
		String strVisibility = "";
		String strVisibilityLabel=""; 
		if (iProfilAuteur == ElipsConstants.PROF_SUPERVI) strProfil = LangMsg.getString("Issue.Supervisor");
		if (iProfilAuteur == ElipsConstants.PROF_CLIENT) strProfil = LangMsg.getString("Issue.Client");
		if (iProfilAuteur == ElipsConstants.PROF_RESPON) strProfil = LangMsg.getString("Issue.Responsible");
		if (!bVisibleClient) {
			strVisibility = LangMsg.getString("Issue.InvisibleForClient");
			strVisibilityLabel = LangMsg.getString("Issue.InvisbleForClient2");
		}
		// Each entry is wrapped in a visibility tag and a profile tag, closed in reverse order so
		// the blocks nest. Visible messages and profiles other than 2, 3 and 4 produce empty tag
		// names such as "{{}}" and "{{/}}".
		newDialog += "{{" + strVisibility + "}}";
		newDialog += "{{" + strProfil + "}}";
		newDialog += "************************************************************\n";
		newDialog +=  currentUser.getName() + " " + currentUser.getFirstName();
		if (strReceivers.length() != 0) newDialog += LangMsg.getString("Issue.For") + strReceivers;
		newDialog += LangMsg.getString("Issue.On") + ((SimpleDateFormat) dateFormator.clone()).format(new Date()) +"\n";
		newDialog += strVisibilityLabel;
		newDialog +="************************************************************\n";
		newDialog += aCommentMessage + "\n\n";
		newDialog += "{{/" + strProfil + "}}";
		newDialog += "{{/" + strVisibility + "}}";
		// New entries go on top of the existing dialog.
		newDialog += dialog;
		
		dialog = newDialog;
	}
	
	
	/**
	 * addToRepublishingRemark: Ajoute une entree dans le champ "remarque republication".
	 */
	private void addToRepublishingRemark(String aRemark) {
		setRepublishingRemark(addToRemarkField(aRemark, getRepublishingRemark()));
	}
	
	
	/**
	 * addToDomainChangeRemark: Ajoute une entree dans le champ "remarque changement de domaine".
	 */
	private void addToDomainChangeRemark(String aRemark) {
		setDomainChangeRemark(addToRemarkField(aRemark, getDomainChangeRemark()));
	}
	
	
	/**
	 * addToRemarkField: Ajoute une entree dans un champ "Remarque" type.
	 */
	private String addToRemarkField(String aRemark, String anOldField) {
		// The result is a header line "******** Name FirstName, the dd/MM/yyyy ********", then the
		// remark and a blank line, then the old field. The newest entry is always on top.
		String newField="";
		newField+="******** ";
		newField+= currentUser.getName() + " " + currentUser.getFirstName();
		newField+= ", the " + ((SimpleDateFormat) dateFormator.clone()).format(new Date());
		newField+=" ********\n";
		newField+= aRemark+"\n\n";
		newField+=anOldField;
		return newField;
	}
	
	

	  // Fichiers attaches
	
    
	
    /**
	 * addAttachedFile: Ajoute un fichier attacher à la demande.
	 *
     * @param   aNameFile Nom du fichier à ajouter et éventuellement son chemin.
     * 
	 */ 
	public void addAttachedFile(String aNameFile) {
		// A slot counts as free when it is blank after trim. Slots are filled in order 1 to 5.
		// With all five used, the name is dropped without any error.
		if (attachedFile1.trim().equals("")) {
			attachedFile1 = aNameFile;
			return;
		}
		if (attachedFile2.trim().equals("")) {
			attachedFile2 = aNameFile;
			return;
		}
		if (attachedFile3.trim().equals("")) {
			attachedFile3 = aNameFile;
			return;
		} 
		if (attachedFile4.trim().equals("")) {
			attachedFile4 = aNameFile;
			return;
		}
		if (attachedFile5.trim().equals("")) {
			attachedFile5 = aNameFile;
			return;
		}
	}
	
	
    /**
	 * deleteAttachedFile: Supprime un fichier attaché à la demande.
     * 
     * @param  indice   indice du fichier à enlever
     * 
	 */
	public void deleteAttachedFile(int indice) {
		// Indices outside 1..5 clear nothing, but the slots are still compacted.
		if (indice == 1) attachedFile1="";
		if (indice == 2) attachedFile2="";
		if (indice == 3) attachedFile3="";
		if (indice == 4) attachedFile4="";
		if (indice == 5) attachedFile5="";
		
		rearangeAttachedFile();
	}
	
	
    /**
	 * rearangeAttachedFile: Réarrange les fichiers dans les champs pour combler un trou suite à une suppression.
	 */    	
	private void rearangeAttachedFile() {
		// Non-blank names move up in their original order, and whitespace-only names are
		// discarded. For example [a, "", c, "", e] becomes [a, c, e, "", ""].
		Vector files = new Vector();
		if (!attachedFile1.trim().equals("")) files.add(attachedFile1);
		if (!attachedFile2.trim().equals("")) files.add(attachedFile2);
		if (!attachedFile3.trim().equals("")) files.add(attachedFile3);
		if (!attachedFile4.trim().equals("")) files.add(attachedFile4);
		if (!attachedFile5.trim().equals("")) files.add(attachedFile5);
		attachedFile1 = "";
		attachedFile2 = "";
		attachedFile3 = "";
		attachedFile4 = "";
		attachedFile5 = "";
		for (int i=0; i<files.size(); i++) {
			addAttachedFile((String)files.elementAt(i));
		}
	}


	
	// L'origine vaut 1 si le domaine fait partie des domaines de l'emetteur, 2 sinon
	public void setOrigin() throws Exception{
	
		Vector domainsSender;
		
		// Reads project and sender as they are now, so both should be set before the domain
		// whenever origin matters.
		domainsSender = this.currentRepository.getDomains(project, sender);
		
		if (this.currentRepository.isInDomains(domainsSender, domain)) {
			origin = 1;
		}
		else {
			origin = 2;
		}
		
	}
	
	
	
	
	

    /**
     * setUsefulAttributes: initialise la session, le referentiel et l'utilisateur courants a partir de la session.
     * 
     * @param   aSessionAppli
     *
     */
	public void setUsefulAttributes(ElipsSession aSessionAppli){
		
		// Must be called before any *H setter, setDomain, save or workflow method; they all
		// dereference the repository, the user or the session.
		theAppliSession = aSessionAppli;
		currentRepository = theAppliSession.getCurrentRepository();
		currentUser =theAppliSession.getTheUser();
		
	}

	
    /**
     * save: Sauvegarde la demande dans la base.
     * 
     * Si issue.getStatus() == 406 (demande en construction), le message indique qu'elle doit être publiée.
	 * 
	 */
	public void save() throws Exception {
		String strMessage;
		String strError;
		
		
		
		// Messages and errors are reset at the start of every workflow method, so values from an
		// earlier call never show through.
		this.setMessages("");
		this.setErrors("");
		
		
		int iProfil=theAppliSession.getProfileId();
		
		
		strError = checkAttributs(theAppliSession.getProfileId());
		// Even when mandatory fields are missing, the issue is written to the database first; only
		// the errors are returned and the confirmation message is skipped.
		if (!strError.equals("")) {
			
			ElipsRepository.db.updateIssue(this);
			this.setErrors(strError);
			return;
		}

		//enregistrement
		ElipsRepository.db.updateIssue(this);		
		
		//messages de confirmation standard
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.SavedInBase");
		if (status == ElipsConstants.STA_IN_CONS) {
			strMessage += LangMsg.getString("Issue.IssueInConstruction")+ LangMsg.getString("Issue.MustPublish");
			strMessage += LangMsg.getString("Issue.OtherClients");
			strMessage += LangMsg.getString("Issue.ConcernedPerson");
		}
		this.setMessages(strMessage);
	}
	

	
	
    /**
     * changeDomain: Change le domaine d'une demande, la sauvegarde dans la base et envoie un mail pour prevenir le nouveau domaine assigne.
     * 
     * @param  iNouveauDomainId	  Le numero du nouveau domaine a qui on assigne la demande
     * @param  aRemarqueChgeGpe   Un message expliquant cette opération
     * @param  aFileName	      Le nom du fichier joint
     *
     */
	public void changeDomain(int iNouveauDomainId, String aRemarqueChgeGpe, String aFileName) throws Exception {
		String strMessage;		
		String strError;
		
		int iRet;
		
		this.setMessages("");
		this.setErrors("");

		String strRemarqueChgeGpe = aRemarqueChgeGpe.trim();
		
		// nothing changes nor is saved without a new domain
		if (iNouveauDomainId != -1) {
			//changement domaine, personne attribuee et sous-systeme
		
			this.setDomainH(iNouveauDomainId);
			// The assignee is cleared through the history-aware setter, so the previous assignee is
			// logged if historisable() allows it.
			this.setAssignedToH("");
			this.setSubSystem(-1);  // pour eviter de regarder si un sous-systeme appartient bien au nouveau domaine
		
			// ajout remarque même si vide pour indication fichier joint
			strRemarqueChgeGpe = addAttachedFile(strRemarqueChgeGpe, aFileName);
			// The file marker can make an otherwise empty remark non-empty, so a remark is stored
			// whenever a file is given.
			if (strRemarqueChgeGpe.length() != 0) {
				addToDomainChangeRemark(strRemarqueChgeGpe);
			}
		
			//enregistrement
			ElipsRepository.db.updateIssue(this);
		}
				
		// notification par mail
		if (iNouveauDomainId != -1) {
			strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.SavedInBase");
			// Membership is checked against the new domain. When the current user belongs to it,
			// no mail is sent.
			if (currentRepository.isDomainSubscriber(domain, project, currentUser.getTrigram())) {
				// Quelqu'un du domaine modifie la demande : inutile de faire un mail
				strMessage += LangMsg.getString("Issue.DomainJustChanged");
			} else {
				// Envoi du mail au nouveau domaine
				iRet = Mailer.mailsDomainChange(this,theAppliSession, aRemarqueChgeGpe.trim(), aFileName);
				// In these workflow methods, a mailer result of -1 is treated as "mail sent".
				if (iRet == -1) {
					strMessage += LangMsg.getString("Issue.MailJustSent") + currentRepository.getDomainLabel(domain) + LangMsg.getString("Issue.ForNotifing");
				} else {
					strMessage += LangMsg.getString("Issue.NoMail");
				}
			}
			
			this.setMessages(strMessage);
		} else {  // Aucune zone assigne
			strError = LangMsg.getString("Issue.NoDomain");
			this.setErrors(strError);

		}
	}
	
	
    /**
     * publish: Donne le statut publie à une demande, puis sauvegarde dans la base les changements et envoie un mail pour indiquer les changements.
     *
     */
	public void publish() throws Exception {
		String strMessage;		
		String strError;
		int iRet;				
		
		
		this.setMessages("");
		this.setErrors("");
		
		
		//recuperation du profile pour affichage
		int iProfil=theAppliSession.getProfileId();
		
		
		strError = checkAttributs(theAppliSession.getProfileId());
		if (!strError.equals("")) {
			
			ElipsRepository.db.updateIssue(this);
			this.setErrors(strError);
			return;
		}

		// The status is set directly, so no status-change line is written; the "Publication" line
		// below replaces it. It is added before updateIssue so it is saved with the issue.
		this.setStatus(ElipsConstants.STA_TOBEPROCESSED);
		addToHistory(LangMsg.getString("Issue.Publication")+ dateAndUtil() + "\n");
		// Mails go out only after the update; if updateIssue throws, nothing is sent.
		ElipsRepository.db.updateIssue(this);

		//envoi des mails de republication
		iRet = Mailer.mailRepublishingIssue(this,theAppliSession);

		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.SavedInBase");
		strMessage +=  LangMsg.getString("Issue.NowVisible");
		strMessage += LangMsg.getString("Issue.OtherClients2");
		strMessage += LangMsg.getString("Issue.ConcernedPerson2");
		if (iRet == -1) strMessage += LangMsg.getString("Issue.MailJustSent2");
		else strMessage += LangMsg.getString("Issue.NoMail2");
		if (iProfil == ElipsConstants.PROF_CLIENT) { // profil client
			strMessage += LangMsg.getString("Issue.WillBeNotified");
		}
		this.setMessages(strMessage);
	}
	
	
    /**
     * rePublish: Republie une demande (déjà publiée auparavant), la sauvegarde dans la base et envoie un mail pour indiquer les changements.
     * 
     * @param aRemRepublication	  Le message indiquant la republication
     * @param  aFileName 		  Le nom du nouveau fichier attaché si besoin.
     *
     */
	public void rePublish(String aRemRepublication, String aFileName) throws Exception {
		String strMessage;
		int iRet;  
		
		this.setMessages("");
		this.setErrors("");
		
		//recuperation du profile pour affichage
		int iProfil=theAppliSession.getProfileId();
		
		
		// A blank republication remark is refused, but the issue is still written to the database
		// with the error set.
		if (aRemRepublication.trim().equals("")) {  // Si la remarque sur republication est vide
			this.setErrors(LangMsg.getString("Issue.MustBeFilled"));
			ElipsRepository.db.updateIssue(this);
			return;
		}

		// The remark, with its file marker, is put on top of the republication remark field. The
		// mailer receives the raw remark and the file name separately.
		this.addToRepublishingRemark(addAttachedFile(aRemRepublication, aFileName));
		this.setStatus(ElipsConstants.STA_TOBEPROCESSED);
		addToHistory(LangMsg.getString("Issue.Republication")+ dateAndUtil() + "\n");
		ElipsRepository.db.updateIssue(this);
		
		//envoi des mails de republication
		iRet = Mailer.mailRepublicationIssue(this,theAppliSession,aRemRepublication,aFileName);
			
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase2");
		strMessage +=  LangMsg.getString("Issue.NowVisible2");
		strMessage += LangMsg.getString("Issue.OtherClients3");
		strMessage += LangMsg.getString("Issue.ConcernedPersons3");
		if (iRet == -1) strMessage += LangMsg.getString("Issue.MailsJustSent3");
		else strMessage += LangMsg.getString("Issue.NoMail3");
		if (iProfil == ElipsConstants.PROF_CLIENT) { // profil client
			strMessage += LangMsg.getString("Issue.WillBeNotified2");
		}
		this.setMessages(strMessage);
	}

	
	
	
    /**
     * assignToUser: Donne le statut "assigné" à une demande, assigne cette demande à une personne précise, puis sauvegarde dans la base et envoie un mail pour indiquer le changement.
     * 
     * @param aTrigram Trigramme de la personne à qui sera assignée la demande
     *
     */
	public void assignToUser(String aTrigram) throws Exception {
		String strMessage;
		String strError;
		int iRet;  
		
		
		this.setMessages("");
		this.setErrors("");
		
		
		strError = checkAttributs(theAppliSession.getProfileId());
		if (!strError.equals("")) {
			
			ElipsRepository.db.updateIssue(this);
			this.setErrors(strError);
			return;
		}
		
		if (!aTrigram.equals("")) {  //Si la personne est bien assignee, change le statut, met à jour la base et envoie le mail
			// The status is set without a history line; only the assignment change below is
			// logged.
			this.setStatus(ElipsConstants.STA_CURRENT);
			this.setAssignedToH(aTrigram);
			
			ElipsRepository.db.updateIssue(this);

			iRet = Mailer.mailAssignment(this,this.theAppliSession);
			
			strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase3");
			if (iRet == -1) strMessage += LangMsg.getString("Issue.MailJustSent4") + currentRepository.getUserFirstName(assignedTo) + LangMsg.getString("Issue.AssignmentNotify");
			this.setMessages(strMessage);
		}
		
		else { //Sinon, n'affecte pas mais met à jour la base et renvoie un message d'erreur
			ElipsRepository.db.updateIssue(this);
			strError = LangMsg.getString("Issue.NoPersonAssigned");
			this.setErrors(strError);
		}
	}

	
    /**
     * changeIntoStandBy: Donne le statut "mis en attente" à une demande, sauvegarde ce changement dans la base, puis donne un message de confirmation.
     * 
     * @param strQualification Qualificatif additionnel pour la raison de mise en attente
     *
     */
	public void changeIntoStandBy(String strQualification) throws Exception {
		String strMessage;

		this.setMessages("");
		this.setErrors("");
		
		//on note dans la bonne variable la valeur du status anterieur 
		this.setStatusStandBy(getStatus());
		
		//on ajoute si besoin le commentaire qui pourra être ajoute au status stand by
		if (strQualification.trim().length() != 0) {
			// The qualifier has to be in place before setStatusH(401), which reads it into the
			// history line. An empty or blank qualifier leaves the previous one unchanged.
			this.setStandByQualifier(strQualification);
		}
		
		this.setStatusH(ElipsConstants.STA_ONSTANDBY);
		ElipsRepository.db.updateIssue(this);		
		
		strMessage = LangMsg.getString("Issue.TheIssueStatus") + number + LangMsg.getString("Issue.JustChanged2");
		this.setMessages(strMessage);
	}
		
		
    /**
     * leaveStandByState: Sort une demande du statut "mis en attente", sauvegarde cette nouvelle donnée dans la base, puis donne un message de confirmation.
     *
     */
	public void leaveStandByState() throws Exception {
		String strMessage;

		this.setMessages("");
		this.setErrors("");
		
		//on reinitialise le qualifiant de mise en attente
		this.setStandByQualifier("");
	
		//on remet le bon status
		this.setStatusH(getStatusStandBy());
		
		//on remet le bon standbystate
		this.setStatusStandBy(-1);
		
		// The qualifier was cleared before the status was restored. standByState is reset only
		// after setStatusH, because setStatusH took the stored status as its argument.
		ElipsRepository.db.updateIssue(this);		
		
		strMessage = LangMsg.getString("Issue.IssueStatus") + number + LangMsg.getString("Issue.JustReturned") + currentRepository.getParameterValueLabel(getStatus()) + "'</b></center><br><br>";
		this.setMessages(strMessage);
	}
		
		
    /**
     * deleteAssignment: Supprime l'affectation d'une demande à une personne, sauvegarde le changement, puis envoie un mail de notification.
     *
     */
	public void deleteAssignment() throws Exception {
		String strMessage;
		int iRet;
		String personneAssignedTo;
		
		this.setMessages(LangMsg.getString("Issue._735"));
		this.setErrors("");
		
		//changement statut et personne
		personneAssignedTo = getAssignedTo();
		// The previous assignee was read before clearing, so the removal mail can still name that
		// person.
		this.setStatus(ElipsConstants.STA_TOBEPROCESSED);
		this.setAssignedToH("");
		ElipsRepository.db.updateIssue(this);
		
		//envoi du mail de suppression d'affectation
		iRet = Mailer.mailSuppressionAssignment(this,this.theAppliSession, personneAssignedTo);
		
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase4");
		if (iRet == -1) strMessage += LangMsg.getString("Issue.JustSent4") + currentRepository.getUserFirstName(personneAssignedTo) + LangMsg.getString("Issue.AssignmentDeletion");
		this.setMessages(strMessage);
	}
	
	
    /**
     * publishAndAssignUser: Publie une demande et l'assigne à une personne, sauvegarde ce changement dans la base, puis donne un message de confirmation.
     * 
     * @param aTrigram Trigramme de la personne à qui on assigne la demande
     *
     */
	public void publishAndAssignUser(String aTrigram) throws Exception {
		String strMessage;
		String strError;
		int iRet;  
		
		
		this.setMessages("");
		this.setErrors("");
		
		
		strError = checkAttributs(theAppliSession.getProfileId());
		if (!strError.equals("")) {
			
			ElipsRepository.db.updateIssue(this);
			this.setErrors(strError);
			return;
		}
		
		if (!aTrigram.equals("")) {  // Si la personne est bien assignee, change le statut, met à jour la base et envoie le mail
			this.setStatus(ElipsConstants.STA_CURRENT);
			addToHistory(LangMsg.getString("Issue.Publication")+ dateAndUtil() + "\n");
			this.setAssignedToH(aTrigram);
			ElipsRepository.db.updateIssue(this);
	
			//envoi des mails de republication
			iRet = Mailer.mailRepublishingIssue(this,this.theAppliSession);

			//envoi des mails d'affectation
			iRet = Mailer.mailAssignment(this, this.theAppliSession);
			
			strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase5");
			if (iRet == -1) strMessage += LangMsg.getString("Issue.JustSent5") + currentRepository.getUserFirstName(assignedTo) + LangMsg.getString("Issue.AssignementNotify2");
			else strMessage += LangMsg.getString("Issue.NoMailSent5");
			this.setMessages(strMessage);
		}
		
		else { //Sinon, n'affecte pas mais met à jour la base et renvoie un message d'erreur
			ElipsRepository.db.updateIssue(this);
			strError = LangMsg.getString("Issue.NoPersonAssigned5");
			this.setErrors(strError);

		}
	}


	
    /**
     * markAsDone: Donne le statut "réalisé" à une demande, sauvegarde ce changement dans la base, puis donne un message de confirmation.
     *
     */
	public void markAsDone() throws Exception{
		String strMessage;
		int iRet;
		
		this.setMessages("");
		this.setErrors("");
		
		//changement statut et personne
		this.setStatusH(ElipsConstants.STA_DONE);
		this.setAssignedToH("");
		ElipsRepository.db.updateIssue(this);
		
		//envoi des mails de reponse au client si besoin
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase6");
		// No mail when the current user belongs to the issue's domain; the message says only that
		// the status changed.
		if (currentRepository.isDomainSubscriber(domain, project, currentUser.getTrigram())) {  // pas de notification pour les membres du domaine
			strMessage += LangMsg.getString("Issue.StatusChanged3");
		} else {
			iRet = Mailer.mailProcessedIssue(this,this.theAppliSession);
			if (iRet == -1) {
				strMessage += LangMsg.getString("Issue.MailJustSent6");
			} else {
				strMessage +=  LangMsg.getString("Issue.NoMailSent6");
			}
		}
		this.setMessages(strMessage);
	}
	

    /**
     * markAsResolved: Donne le statut "résolu" à une demande, sauvegarde ce changement dans la base, puis donne un message de confirmation.
     *
     */
	public void markAsResolved() throws Exception {
		String strMessage;
		int iRet;

		
		this.setMessages("");
		this.setErrors("");
		
		//changement statut et personne
		this.setStatusH(ElipsConstants.STA_RESOLVED);
		this.setAssignedToH("");
		ElipsRepository.db.updateIssue(this);
		
		//envoi des mails de reponse au client si besoin
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase7");
		if (currentRepository.isDomainSubscriber(domain, project, currentUser.getTrigram())) {  // pas de notification pour les membres du domaine
			strMessage += LangMsg.getString("Issue.StatusChanged7");
		} else {
			iRet = Mailer.mailProcessedIssue(this,this.theAppliSession);
			if (iRet == -1) {
				strMessage += LangMsg.getString("Issue.MailJustSent8");
			} else {
				strMessage +=  LangMsg.getString("Issue.NoMailSent8");
			}
		}
		this.setMessages(strMessage);
	}	

	
    /**
     * refuse: Donne un statut "refusé" à une demande, sauvegarde ce changement dans la base, puis donne un message de confirmation et envoie un mail de notification.
     * 
     * @param aRefusedRemark La remarque sur le refus.
     * @param aFileName Le nom du fichier joint le cas échéant.
     *
     */
	public void refuse(String aRefusedRemark, String aFileName) throws Exception {
		String strMessage;
		int iRet;  
		
		this.setMessages("");
		this.setErrors("");
		
		if (aRefusedRemark.trim().equals("")) {  
			// Si la remarque est vide
			this.setErrors(LangMsg.getString("Issue.MustEnterData"));
			ElipsRepository.db.updateIssue(this);
			return;
		}
		
		this.setRefusedRemarkH(addAttachedFile(aRefusedRemark, aFileName));
		// The refusal remark is stored before the status changes, so on an issue at 406 its change
		// is not logged. The assignee removal that follows is logged, because the status is
		// already 409.
		this.setStatusH(ElipsConstants.STA_REFUSED);
		this.setAssignedToH("");
		ElipsRepository.db.updateIssue(this);
		
		//envoi du mail de refus
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase9");
		// The refusal mail is skipped when the person it would go to, sender or entry person, is
		// the current user.
		if (!getEmitOrEnterData().equals(this.currentUser.getTrigram())) {
			iRet = Mailer.mailRefused(this, theAppliSession, aRefusedRemark, aFileName);
			if (iRet == -1) {
				strMessage +=  LangMsg.getString("Issue.MailJustSent9") + currentRepository.getUserFirstName(getEmitOrEnterData()) + LangMsg.getString("Issue.IssueNotify9");
			} else {
				strMessage +=   LangMsg.getString("Issue.NoMailSent");
			}
		}
		this.setMessages(strMessage);
	}
	
	
    /**
     * deliver: Donne un statut "livré" à une demande, sauvegarde ce changement dans la base, puis donne une date de livraison et un message de confirmation.
     * 
     * @param aDeliveryRemark La remarque sur la livraison.
     * @param aFileName Le nom du fichier joint le cas échéant.
     *
     */
	public void deliver(String aDeliveryRemark, String aFileName) throws Exception {
		String strMessage;
		int iRet;  
		
		this.setMessages("");
		this.setErrors("");
		
		// The delivery remark is replaced, not accumulated. The mailer gets the raw remark and the
		// file name.
		this.setDeliveryRemarkH(addAttachedFile(aDeliveryRemark, aFileName));
		this.setDeliveryDate(new Date());
		// The delivery remark and date are set while the old status still applies to
		// historisable(). The assignee removal that follows sees 407.
		this.setStatusH(ElipsConstants.STA_DELIVERED);
		this.setAssignedToH("");
		ElipsRepository.db.updateIssue(this);
		
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase10");
		strMessage +=  LangMsg.getString("Issue.NoMoreChangePossible");
		if (!getEmitOrEnterData().equals(this.currentUser.getTrigram())) {
			iRet = Mailer.mailDelivered(this, theAppliSession, aDeliveryRemark, aFileName);
			if (iRet == -1) {
				strMessage +=  LangMsg.getString("Issue.MailJustSent11") + currentRepository.getUserFirstName(getEmitOrEnterData()) + LangMsg.getString("Issue.IssueNotify11");
			} else {
				strMessage +=  LangMsg.getString("Issue.NoMailSent11");
			}
		}
		this.setMessages(strMessage);
	}
	
	
    /**
     * addAttachedFile: Ajoute la référence d'un fichier joint à une remarque.
     * 
     * @param   strRemarque 	La remarque.
     * @param  aFileName	   Le nom du fichier joint le cas echeant.
     * @return  strRemarque		La remarque suivie de la référence du fichier.
     *
     */
	private String addAttachedFile(String strRemarque, String aFileName) {
		// An empty file name leaves the remark unchanged; otherwise the result is remark +
		// "{{file}}name{{/file}}". aFileName must not be null.
		if (aFileName.length() != 0) {
			strRemarque += "{{file}}" + aFileName + "{{/file}}";
		}
		return strRemarque;
	}
	

	
    /**
     * archive: Donne un statut "archivé" à une demande, sauvegarde ce changement dans la base, puis donne une date d'archivage, et un message de confirmation.
     * 
     * @param aStoringRemark  La remarque sur l'archivage.
     * @param aFileName		  Le nom du fichier joint le cas echeant.
     *
     */
	public void archive(String aStoringRemark, String aFileName) throws Exception {
		String strMessage;
		int iRet;		
		
		this.setMessages("");
		this.setErrors("");
		
		//changement statut et personne
		this.setStatusH(ElipsConstants.STA_ARCHIVED);
		this.setDateArchivage(new Date());
		this.setStoringRemarkH(addAttachedFile(aStoringRemark, aFileName));
		this.setAssignedToH("");
		
		ElipsRepository.db.updateIssue(this);
		
		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustStored12");
		strMessage +=  LangMsg.getString("Issue.NoChangeMore12");
		if (!getEmitOrEnterData().equals(this.currentUser.getTrigram())) {
			iRet = Mailer.mailArchived(this, theAppliSession, aStoringRemark, aFileName);
			if (iRet == -1) {
				strMessage +=  LangMsg.getString("Issue.MailJustSent12") + currentRepository.getUserFirstName(getEmitOrEnterData()) + LangMsg.getString("Issue.MailNotify12");
			} else {
				strMessage +=  LangMsg.getString("Issue.NoMailSent12");
			}
		}
		this.setMessages(strMessage);
		
	}    
	
	
    /**
     * sendMessage: Envoie un message et le sauvegarde dans la base. Envoie éventuellement du mail si les champs correspondant dans les tableaux passés en paramètres sont à true.
     * 
     * @param  aCommentMessage	   Le message à envoyer
     * @param  aFileName		   Le nom du fichier joint le cas échéant.
     * @param  bMsgToAuteur		    Dit si l'auteur sera notifié
	 * @param   bMsgToSender		Dit si l'emetteur sera notifié
	 * @param   bMsgToSubscribers	Dit si les abonnés au domaine seront prévenu
	 * @param   bMsgToCollegues		Dit si les collègues seront prévenus
	 * @param   bVisibleClient		Dit si le client a la droit de voir ce message
	 * @param   vCollegues			Liste des collègues à prévenir
     *
     */
	public void sendMessage(String aCommentMessage, String aFileName, boolean bMsgToAuteur, boolean bMsgToSender, boolean bMsgToSubscribers, boolean bMsgToCollegues, boolean bVisibleClient, Vector vCollegues) throws Exception {
		String strMessage;
		int iRet;  
		
		this.setMessages("");
		this.setErrors("");									

		//recuperation du profile pour affichage
		int iProfil=theAppliSession.getProfileId();		

		String strCommentMessage = addAttachedFile(aCommentMessage, aFileName);

		// The check runs after the file marker is added, so a message with only an attached file
		// is accepted.
		if (strCommentMessage.trim().equals("")) {  // Si le message est vide
			this.setErrors(LangMsg.getString("Issue.EmptyMsg"));
			ElipsRepository.db.updateIssue(this);
			return;
		}

		String strReceivers = "";  // Les destinataires du message
		String strSep = "";  // Le séparateur entre deux noms

		// A client sender (profile 3) who is notified must be able to see the message, so
		// visibility is forced on.
		if (bMsgToSender && this.senderProfile == ElipsConstants.PROF_CLIENT && !bVisibleClient) {  // Si l'emetteur client sera notifie, le message devient visible pour le client
			bVisibleClient = true;
		}

		if (bMsgToAuteur) {  // Si l'auteur sera notifie
			strReceivers += strSep + getMsgAuthor();
			strSep = LangMsg.getString("Issue.Et");
		}
		if (bMsgToSender) {  // Si l'emetteur sera notifie
			strReceivers += strSep + LangMsg.getString("Issue.Sender");
			strSep = LangMsg.getString("Issue.Et");
		}
		if (bMsgToSubscribers) {  // Si les abonnes du domaine seront notifies
			strReceivers += strSep + LangMsg.getString("Issue.DomainSubscriber") + currentRepository.getDomainLabel(domain);
			strSep = LangMsg.getString("Issue.And");
		}

		if (bMsgToCollegues) {  // Si les collegues seront notifies
			// Colleague names are joined with ", " after the separator. An empty vector adds only
			// the separator.
			strReceivers += strSep;
			String strSep2 = "";
			for (int i=0; i<vCollegues.size(); i++) {
				strReceivers += strSep2+ vCollegues.elementAt(i);
				strSep2 = ", ";
			}
			strSep = LangMsg.getString("Issue.And");
		}

		// ajout du message au dialogue
		addToDialog(strCommentMessage, strReceivers, iProfil, bVisibleClient);

		// The previous author is captured before msgAuthor is overwritten with the current user,
		// so the mail can still address that person.
		String strAuteurDernierMessage = getMsgAuthor();  // l'auteur du dernier message (pour le mail)
		String strAuteurNouveauMessage = currentUser.getTrigram();  // l'utilisateur connecte est l'auteur du nouveau message
		setMsgAuthor(strAuteurNouveauMessage);

		//enregistrement
		ElipsRepository.db.updateIssue(this);

		strMessage = LangMsg.getString("Issue.TheIssue") + number + LangMsg.getString("Issue.JustSavedInBase13");
		//envoi des mails du message
		iRet = Mailer.mailSentMessage(aCommentMessage, aFileName, bMsgToAuteur, bMsgToSender, bMsgToSubscribers, bMsgToCollegues, vCollegues, strAuteurDernierMessage, this, this.theAppliSession);
		// The mailer gets the message without the file marker; the file name is passed on its own.
		if (iRet == -1) strMessage += LangMsg.getString("Issue.MailJustSent13");
		else strMessage = strMessage + LangMsg.getString("Issue.NoMailSent13");
		this.setMessages(strMessage);
	}
	
	
	/*
	 * Un trigramme vide dans la colonne saisi 
	 * signifie que la personne ayant saisi et emis est la meme. 
	 */
	public boolean getSubProcessed(){
		boolean bRet;

		// Only applies when the project flag equals the localized "Y" string; otherwise the entry
		// person is never used. True when filledBy is set and differs from sender.
		if (theAppliSession.getProjectFakeUsers().equals(LangMsg.getString("Issue.Y"))) {
			bRet = ((!this.sender.equals(this.filledBy)) && (this.filledBy.length()!=0));
		} else {
			bRet = false;
		}

		return bRet;
	}


	
	// Renvoie soit l'auteur de la demande soit son saisisseur
	public String getEmitOrEnterData(){
		// Falls back to sender unless getSubProcessed() is true, in which case filledBy is
		// returned.
		String strUser = this.sender ;
		if (getSubProcessed()) {
			strUser = this.filledBy;
		}
		return strUser;
	}	
	
	public static SimpleDateFormat getDateFormator() {
		return dateFormator;
	}
	
	
	public static void setDateFormator(SimpleDateFormat dateFormator) {
		Issue.dateFormator = dateFormator;
	}

	public IssueAccess getAccesses() {
		return accesses;
	}

	public void setAccesses(IssueAccess accesses) {
		this.accesses = accesses;
	}

	public String getAssignmentHistory() {
		return assignmentHistory;
	}

	public void setAssignmentHistory(String assignmentHistory) {
		this.assignmentHistory = assignmentHistory;
	}

	public boolean isBUpdatedLinkedIssues() {
		return bUpdatedLinkedIssues;
	}

	public void setBUpdatedLinkedIssues(boolean updatedLinkedIssues) {
		bUpdatedLinkedIssues = updatedLinkedIssues;
	}

	public ElipsRepository getCurrentRepository() {
		return currentRepository;
	}

	public void setCurrentRepository(ElipsRepository currentRepository) {
		this.currentRepository = currentRepository;
	}

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public String getFilledBy() {
		return filledBy;
	}

	public void setFilledBy(String filledBy) {
		this.filledBy = filledBy;
	}

	public Date getFilledDate() {
		return filledDate;
	}

	public void setFilledDate(Date filledDate) {
		this.filledDate = filledDate;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getModint() {
		return modint;
	}

	public void setModint(int modint) {
		this.modint = modint;
	}

	public int getPatch() {
		return patch;
	}

	public void setPatch(int patch) {
		this.patch = patch;
	}

	public String getPlumLink() {
		return plumLink;
	}

	public void setPlumLink(String plumLink) {
		this.plumLink = plumLink;
	}


	public String getProcessedAction() {
		return processedAction;
	}


	public void setProcessedAction(String processedAction) {
		this.processedAction = processedAction;
	}


	public String getRepublicationRemark() {
		return republicationRemark;
	}


	public void setRepublicationRemark(String republicationRemark) {
		this.republicationRemark = republicationRemark;
	}


	public String getSenderDepartment() {
		return senderDepartment;
	}


	public void setSenderDepartment(String senderDepartment) {
		this.senderDepartment = senderDepartment;
	}


	public int getStandByState() {
		return standByState;
	}


	public void setStandByState(int standByState) {
		this.standByState = standByState;
	}


	public Date getStoringDate() {
		return storingDate;
	}


	public void setStoringDate(Date storingDate) {
		this.storingDate = storingDate;
	}


	public ElipsSession getTheAppliSession() {
		return theAppliSession;
	}


	public void setTheAppliSession(ElipsSession theAppliSession) {
		this.theAppliSession = theAppliSession;
	}	
	
	public String getVerboseHistory() {
		return verboseHistory;
	}

	public void setVerboseHistory(String verboseHistory) {
		this.verboseHistory = verboseHistory;
	}
	
	public void setLinkedIssues(Vector linkedIssues) {
		this.linkedIssues = linkedIssues;
		
	}
}
