/*
 * Builds plain-text notification e-mails about issue events and sends them through MailSender,
 * using the SMTP host, user and password read from the repository. Every public method follows the
 * same path: it resolves recipients (one user looked up by trigram, or the subscriber addresses of
 * the issue's domain and project), then assembles a body from getMsgBegin, event lines built from
 * LangMsg texts and issue fields, the direct-access link from AskedForIssue, and the footer from
 * getMsgEnd, and sends it as "text/plain". The int results start at -2 and are set to -1 on each
 * method's main sending path; the method comments give the exact cases. No state is kept between
 * calls; everything comes from the Issue and ElipsSession arguments.
 */
package org.dalrelix.elips.technical;

import java.util.Enumeration;
import java.util.Vector;

import org.dalrelix.common.utils.MailSender;
import org.dalrelix.common.utils.StringTools;
import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * Holds only static members, so callers use the class directly and share no instance state.
 */
public class TextMailer
{
	/**
	 * CRLF is the line terminator of internet mail text, and every line break placed in the bodies
	 * uses this constant.
	 */
	private static final String NEWLINE= "\r\n" ;

	/**
	 * Produces one line: the localized open-issue text, a space, then the application URL with the
	 * issue number and project as query parameters. For URL_APPLI U, issue 12 and project 3 it
	 * gives "U/Jsp_BeginEnd/DirectAccess.jsp?issueId=12&projectId=3", followed by CRLF.
	 */
	private static String AskedForIssue(final Issue anIssue, final String urlAppli )
	{
		return LangMsg.getString("Mailer.OpenIssue.Text") + 
				" " + urlAppli + "/Jsp_BeginEnd/DirectAccess.jsp?issueId=" + anIssue.getNumber() + 
				"&projectId=" + anIssue.getProject() + NEWLINE;
	}
	
	/**
	 * Builds the common header from session configuration on each call. The order is: a blank
	 * line, the sender address with the auto-mail text, the contact mailto line, then "Project: "
	 * and the label. The hello text follows the label with no separator, so both sit on one line
	 * that ends with CRLF.
	 */
	private static String getMsgBegin(final ElipsSession theAppliSession)
	{
		String strLabelProject = theAppliSession.getProjectLabel();
		String strContactMail  = theAppliSession.getConfigProperties( "CONTACT_MAIL");
		String strMailSender   = theAppliSession.getConfigProperties( "MAIL_SENDER");
		theAppliSession.getConfigProperties( "CONTACT_LABEL" );
		StringBuffer strBegin  = new StringBuffer( );
		strBegin.append( NEWLINE + strMailSender + LangMsg.getString("Mailer.AutoMail.Text"));
		strBegin.append( LangMsg.getString("Mailer.ForAllIInfo.Text") + "mailto:" + strContactMail + NEWLINE );
		strBegin.append( "Project: " + strLabelProject );
		strBegin.append( LangMsg.getString("Mailer.Hello.Text") + NEWLINE );
		return strBegin.toString();
	}

	/**
	 * Builds the common footer: a blank line, the thanks text, then the application URL and label
	 * on one line and the sub-title on the next. Each value is read again from the session
	 * configuration on every call.
	 */
	private static String getMsgEnd(final ElipsSession theAppliSession)
	{
		String urlAppli 		= theAppliSession.getConfigProperties( "URL_APPLI" );
		String libAppli 		= theAppliSession.getConfigProperties( "APPLICATION_LABEL" );
		String stAppli  		= theAppliSession.getConfigProperties( "APPLICATION_SUB_TITLE" );
		StringBuffer strEnd = new StringBuffer( );
		strEnd.append( NEWLINE + LangMsg.getString("Mailer.Thanks.Text") + NEWLINE );
		strEnd.append( urlAppli + " " + libAppli + NEWLINE );
		strEnd.append( stAppli + NEWLINE );
		return strEnd.toString();
	}
	
	//==============================================================================================
	// Methode de mail aux utilisateurs qui sont inscrits sur le nouveau domaine
	//==============================================================================================

	public  static int  mailsDomainChange( Issue anIssue, ElipsSession theAppliSession, String  aRemarqueChgeGpe, String aAttachedFile ) throws Exception
	{
		// Le sous process doit etre updater avant et ne doit pas etre en status processed
		if ( anIssue.getSubProcessed()) return -1;
		
		// Results: -1 when the subscribers were mailed, -2 when the domain had no subscribers. The
		// mail to the emitter never changes the result. The early check above also returns -1
		// without sending anything when the sub-process flag is set.
		int 	 iRet 						= -2 ;
		// Reads the static repository instance ElipsRepository.db, while the other methods here
		// ask the session with getCurrentRepository.
		ElipsRepository currentRepository  = ElipsRepository.db;
		User 		 currentUser   			= theAppliSession.getTheUser();
		// The emitter is loaded by setting the issue's sender trigram and calling select. The name
		// and e-mail used below come from that lookup.
		User 		 userSender 			= new User( currentRepository.getSqlAccess() );
		userSender.setTrigram( anIssue.getSender() );
		userSender.select();																								// user emetteur = celui qui a poste le msg dans le repository
		// The subject uses the "DE" form of the domain label, followed by the issue title in
		// double quotes.
		String strSubject 		= LangMsg.getString("Mailer.Change11") + currentRepository.getDomainLabel_DE() + " : \"" + anIssue.getTitle() + "\"" ;
		// Turns the issue's type id into its display label through the repository parameter table.
		String strTypeLabel  	= currentRepository.getParameterValueLabel( anIssue.getType() );
		String strNumber   		= StringTools.intToString( anIssue.getNumber() );
    	String strSender   		= userSender.getFirstName() + " " + userSender.getName();
		String strCurrentUser= currentUser.getFirstName() 	+ " " + currentUser.getName();
		// The description block sits between two star rules, each with CRLF on both sides, so the
		// text stands on its own lines.
		String strDescription		= "";
		strDescription += LangMsg.getString("Mailer.DescIssue11"); 
		strDescription += NEWLINE + "********************************************************************************" + NEWLINE;
		strDescription += anIssue.getDescription();
		strDescription += NEWLINE + "********************************************************************************" + NEWLINE;
		String strRemChangeGpe	= ""; 
		// The remark must not be null; an empty string leaves strRemChangeGpe empty. The
		// attachment notice is added only inside this block, so a file with no remark is never
		// mentioned.
		if ( aRemarqueChgeGpe.length() != 0 )
		{
			strRemChangeGpe += LangMsg.getString("Mailer.NextRemark11") + currentRepository.getDomainLabel_DE() + ":";
			strRemChangeGpe += NEWLINE + "********************************************************************************" + NEWLINE;
			strRemChangeGpe += aRemarqueChgeGpe;
			strRemChangeGpe += indicationAttachedFile( aAttachedFile );
			strRemChangeGpe += NEWLINE + "********************************************************************************" + NEWLINE;
		}
		//---------------------------------------------------------------------------------
		// 1) On envoie un email aux derets de tous les utilisateurs inscrits sur ce gpe
		//---------------------------------------------------------------------------------

		String strMessage  = getMsgBegin(theAppliSession);
		// The subscriber mail names the user making the change, the issue number and type, then
		// the emitter and the new domain label taken from anIssue.getDomain().
		strMessage += strCurrentUser +      LangMsg.getString("Mailer.JustChanged10.Text")   + currentRepository.getDomainLabel_LE() + LangMsg.getString("Mailer.FromIssue10") + strNumber + LangMsg.getString("Mailer.fromType10.Text") + strTypeLabel ;
		strMessage += NEWLINE + LangMsg.getString("Mailer.Emitted.Text")    + strSender     + LangMsg.getString("Mailer.NowAssigned2.Text") + currentRepository.getDomainLabel_ALE() + currentRepository.getDomainLabel( anIssue.getDomain() ) + LangMsg.getString("Mailer.Subscriberd");
		// In this mail the remark block comes before the description; the emitter's mail below
		// reverses that order.
		strMessage += strRemChangeGpe+ NEWLINE;
		strMessage += strDescription;
		strMessage += NEWLINE + AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ) );
		strMessage += getMsgEnd(theAppliSession);

		// Subscribers are looked up for the issue's current domain and project. This is why the
		// issue must already hold the new domain when this method is called.
		Vector vEmails =  currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
		if (vEmails.size() != 0 )
		{
		    // One call sends the message to the whole address vector.
		    MailSender.SendMessage(vEmails, theAppliSession.getConfigProperties( "MAIL_SENDER" ),
		    		currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain" ) ;

			iRet = -1;
		}

		//---------------------------------------------------------------------------------
		// 2) On envoie un email a l'utilisateur qui a poste dans le repository
		//---------------------------------------------------------------------------------

		if ( !userSender.getTrigram().equals(currentUser.getTrigram())&&userSender.emailAuthorized()) // si on n'est pas en train de creer la demande le user a reposte la demande
		{
			// This second mail goes only to the emitter, and only when the emitter is not the
			// current user and select found that user allows mail. It reuses the description and
			// remark built above but has its own subject and wording.
			strSubject = LangMsg.getString("Mailer.Change") + currentRepository.getDomainLabel_DE() + ": \"" + anIssue.getTitle() + "\"";
			strMessage  = getMsgBegin(theAppliSession);	
			strMessage += strCurrentUser + 
								LangMsg.getString("Mailer.JustChanged9") + currentRepository.getDomainLabel_LE() + 
								LangMsg.getString("Mailer.FromIssue")    + strNumber + LangMsg.getString("Mailer.FromType9") + strTypeLabel  ;
			strMessage += NEWLINE + LangMsg.getString("Mailer.Sender") + 
								currentRepository.getDomainLabel_ALE()  + currentRepository.getDomainLabel( anIssue.getDomain() ) + NEWLINE;
			strMessage += strDescription;
			strMessage += strRemChangeGpe ;
			strMessage += NEWLINE +  AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
			strMessage += getMsgEnd(theAppliSession);

			MailSender.SendMessage( userSender.getEmail(), theAppliSession.getConfigProperties( "MAIL_SENDER" ),
					currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
	 				"text/plain"); 
		}
		// The result reflects only the subscriber mail.
		return iRet;
	}

	//==============================================================================================
	// Envoi d'un mail lors de la republication 
	//==============================================================================================

	public static int mailRepublishingIssue( Issue anIssue, final ElipsSession theAppliSession ) throws Exception
	{
		// Sends the republication notice to the subscribers of the issue's domain and project. It
		// returns -1 when there was at least one address, even if the send failed with
		// NoClassDefFoundError, and -2 when there was none.
		ElipsRepository currentRepository = theAppliSession.getCurrentRepository();
		int iRet = -2;
		User userSender = new User( currentRepository.getSqlAccess() ) ;
		userSender.setTrigram( anIssue.getSender() );
		userSender.select();																								// user emetteur = celui qui a poste le msg dans le repository
		// Only a closing quote is appended after the title, so the opening quote must be part of
		// the localized "Mailer.NewIssue2" text.
		String strSubject 	= LangMsg.getString("Mailer.NewIssue2") + anIssue.getTitle() + "\"" ;
		String strTypeLabel 	= currentRepository.getParameterValueLabel( anIssue.getType() );
		// For work issues, a sub-type id other than -1 is added to the type label as " : label".
		// For example, "Work" with sub-type label "Test" becomes "Work : Test".
		if ( anIssue.getType() == ElipsConstants.TYPE_WORK ) 	// this type also shows its sub-type label
		{
			int idSSType =  anIssue.getSubType();
			// getSubType searches the session's full sub-type list for the id. Its result is
			// dereferenced at once.
			if ( idSSType != -1 ) strTypeLabel += " : " + currentRepository.getSubType( theAppliSession.getAllSubTypes(), idSSType).getLabel();
		}
		String strNumber  	= StringTools.intToString( anIssue.getNumber() );
 
    	String strSender   	= userSender.getFirstName() + " " + userSender.getName();
		String strDescription		= "";
		strDescription += LangMsg.getString("Mailer.IssueDesc"); 
		strDescription += NEWLINE + "********************************************************************************" + NEWLINE;
		strDescription += anIssue.getDescription();
		strDescription += NEWLINE + "********************************************************************************" + NEWLINE;
		
		String strMessage	= getMsgBegin(theAppliSession);
		strMessage += LangMsg.getString("Mailer.NewIssue.Text") + strNumber + LangMsg.getString("Mailer.FromType7.Text") + strTypeLabel + " " + LangMsg.getString("Mailer.JustPublish7.Text") +  strSender + NEWLINE;
		// A domain of -1 means the issue has no domain, so the assignment line is left out.
		if ( anIssue.getDomain() != -1 ) strMessage += LangMsg.getString("Mailer.Assigned7") + " " +  currentRepository.getDomainLabel( anIssue.getDomain() ) + NEWLINE; 
		strMessage += strDescription ;
		strMessage += NEWLINE + AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession) ;

		// With domain -1 the subscriber lookup still runs with that value. Whatever vector comes
		// back decides whether a mail is sent.
		Vector vEmails =  currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
		if (vEmails.size() != 0 )
		{
			try
			{
		    MailSender.SendMessage(vEmails, theAppliSession.getConfigProperties( "MAIL_SENDER" ),
		    		currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain" ) ;
			}
			catch ( java.lang.NoClassDefFoundError e )
			{
				// The text is stored on the issue so the caller can show it; execution then
				// continues and still sets iRet to -1.
				anIssue.setMessages("No mail has been sent, because of a bad user email description");
			}
			iRet=-1;
		}
		return iRet;
	}

	//==============================================================================================
	// Envoi d'un mail lors de la republication 
	//==============================================================================================
	
	public static int  mailRepublicationIssue(Issue anIssue,  final ElipsSession theAppliSession, String aRemRepublication, String aAttachedFile ) throws Exception 
	{
		// Sends the republication remark to the subscribers of the issue's domain and project. It
		// returns -1 if there were addresses and -2 otherwise.
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		int iRet  = -2;
		User userSender  = new User( currentRepository.getSqlAccess() );
		userSender.setTrigram( anIssue.getSender() );
		userSender.select();																								// user emetteur = celui qui a poste le msg dans le repository	
		// As in the other republication mail, only the closing quote after the title is added
		// here.
		String strSubject  = LangMsg.getString("Mailer.IssueRepublish") + anIssue.getTitle() + "\"" ;
		String strTypeLabel   = currentRepository.getParameterValueLabel( anIssue.getType() );
		String strNumber	    = StringTools.intToString( anIssue.getNumber() );
    	String strSender    = userSender.getFirstName() + " " + userSender.getName();
		String strRemarque  = ""; 
		// The remark must not be null. In this block the star rules have no CRLF after them, so
		// the remark text starts on the same line as the first rule and the second rule follows
		// the remark or the attachment notice directly.
		if ( aRemRepublication.length() != 0 )
		{
			strRemarque += LangMsg.getString("Mailer.NextRemark6");
			strRemarque += NEWLINE + "********************************************************************************";
			strRemarque += aRemRepublication;
			strRemarque += indicationAttachedFile( aAttachedFile );
			strRemarque += NEWLINE + "********************************************************************************";
		}
		String strMessage  = getMsgBegin(theAppliSession);
		strMessage += LangMsg.getString("Mailer.Issue5.Text") + strNumber + LangMsg.getString("Mailer.fromType5.Text") + strTypeLabel + " " + LangMsg.getString("Mailer.JustPublished.Text") +  strSender + NEWLINE;
		// This line is added only when the issue has a domain (not -1). The ALE form of the domain
		// label is placed before the domain name.
		if ( anIssue.getDomain() != -1 )   strMessage += LangMsg.getString("Mailer.Assigned4") + currentRepository.getDomainLabel_ALE() +  currentRepository.getDomainLabel( anIssue.getDomain() )+ NEWLINE;
		// A CRLF is added even when the remark is empty, so the link always starts on a new line.
		strMessage += strRemarque + NEWLINE;
		strMessage += AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession);

		Vector vEmails =  currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
		if (vEmails.size() != 0 )
		{
			MailSender.SendMessage(vEmails, theAppliSession.getConfigProperties( "MAIL_SENDER" ),
					currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain" ) ;

			iRet=-1;
		}
		return iRet; 
	}

	//==============================================================================================
	// Envoi d'un mail lors de la prise en compte d'une nouvelle demande
	//==============================================================================================
		
	public static int mailAssignment(  Issue anIssue , ElipsSession theAppliSession )  throws Exception 
	{
		// Notifies the user now assigned to the issue. It returns -2 when that user refuses mail
		// or is the current user, and -1 after sending.
		int 		 iRet 					= -2;
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		User 		 currentUser   		= theAppliSession.getTheUser();
		User 		 userAssignedTo 			= new User( currentRepository.getSqlAccess() );
		// The assignee trigram is taken from the issue, and select loads that user's e-mail and
		// mail preference.
		userAssignedTo.setTrigram( anIssue.getAssignedTo() );
		userAssignedTo.select(); 

		// On envoie pas de mail si l'utilisateur a ne veut plus en recevoir
		if ( !userAssignedTo.emailAuthorized() ) return iRet; //-2
		
		// No mail is sent when the current user assigned the issue to themself; iRet stays -2.
		if ( !userAssignedTo.getTrigram().equals(currentUser.getTrigram())) // si je s'est pas moi-meme qui le prends
		{
			// Unlike most other subjects here, this one embeds the raw issue number between the
			// localized text and the quoted title.
			String strSubject       = LangMsg.getString("Mailer.Assignment4") + anIssue.getNumber() + " : \"" + anIssue.getTitle() + "\"" ;
			String strTypeLabel = currentRepository.getParameterValueLabel( anIssue.getType() );
			// Same work sub-type rule as in mailRepublishingIssue: the label gets " : sub-type
			// label" when the sub-type id is not -1.
			if ( anIssue.getType() == ElipsConstants.TYPE_WORK ) 	// this type also shows its sub-type label
			{
				int idSSType =  anIssue.getSubType();
				if ( idSSType != -1 ) strTypeLabel += " : " + currentRepository.getSubType( theAppliSession.getAllSubTypes(), idSSType).getLabel();
			}
			String strDescription		= "";
			strDescription += LangMsg.getString("Mailer.DescIssue11"); 
			strDescription += NEWLINE + "********************************************************************************" + NEWLINE;
			strDescription += anIssue.getDescription();
			strDescription += NEWLINE + "********************************************************************************" + NEWLINE;
			
			String strMessage	= getMsgBegin(theAppliSession);
			// The body names the issue, its type and the current user as the one who made the
			// assignment. The description block built just above follows it.
			strMessage += LangMsg.getString("Mailer.Issue3") + anIssue.getNumber() +  LangMsg.getString("Mailer.FromType3.Text") + " " + strTypeLabel + " " +  LangMsg.getString("Mailer.JustAssigned3.Text") + currentUser.getFirstName() + " " + currentUser.getName() + NEWLINE;
			strMessage += strDescription;
			strMessage += AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
			strMessage += getMsgEnd(theAppliSession);

			MailSender.SendMessage( userAssignedTo.getEmail(), theAppliSession.getConfigProperties( "MAIL_SENDER" ),
					currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject, strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain") ;
	
			iRet = -1; // mail 
		}
		return iRet;
	}
	
	/**
	 * Notifies the user whose assignment was removed. The recipient is the trigram passed in, not
	 * the issue's assignee field. It returns -2 when that user refuses mail or is the current
	 * user, and -1 after sending.
	 */
	public static int mailSuppressionAssignment(  Issue anIssue , ElipsSession theAppliSession, String personneAssignedTo  )  throws Exception 
	{
		int iRet = -2;
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		User currentUser   = theAppliSession.getTheUser();
		User userAssignedTo  = new User( currentRepository.getSqlAccess() );
		userAssignedTo.setTrigram( personneAssignedTo );
		userAssignedTo.select(); 

		// On envoie pas de mail si l'utilisateur a ne veut plus en recevoir
		if ( !userAssignedTo.emailAuthorized() ) return -2;
		
		// A user who removes their own assignment gets no mail.
		if ( !userAssignedTo.getTrigram().equals(currentUser.getTrigram())) // si je s'est pas moi-meme qui le prends
		{
			String strSubject       = LangMsg.getString("Mailer.AssignmentDeletion") + anIssue.getNumber() + " : \"" + anIssue.getTitle() + "\"" ;
			String strTypeLabel = currentRepository.getParameterValueLabel( anIssue.getType() );
			String strMessage	= getMsgBegin(theAppliSession);
			// This body has no description block; it holds only the assignment line, the link and
			// the footer.
			strMessage += LangMsg.getString("Mailer.Assignment") + anIssue.getNumber() +  LangMsg.getString("Mailer.FromType2.Text") + strTypeLabel + LangMsg.getString("Mailer.JusteDeleted.Text") + currentUser.getFirstName() + " " + currentUser.getName() + NEWLINE;
			strMessage += AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
			strMessage += getMsgEnd(theAppliSession);

			MailSender.SendMessage( userAssignedTo.getEmail(), theAppliSession.getConfigProperties( "MAIL_SENDER" ),
					currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain") ;
	
			iRet = -1; // mail 
		}
		return iRet;
	}

	//==============================================================================================
    // Envoi d'un mail a l'utilisateur qui se trouve assigne au domaine dont dependait la demande
	//==============================================================================================

	public static int mailProcessedIssue( Issue anIssue,  final ElipsSession theAppliSession ) throws Exception
	{
		// Announces that the issue was processed. It returns -1 if at least one address was found
		// and -2 otherwise.
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		User currentUser    = theAppliSession.getTheUser();
		int iRet = -2;
		// The subject ends with a quote and a closing parenthesis, so the opening "(" and quote
		// must come from the localized "Mailer.Processed" text.
		String strSubject   = LangMsg.getString("Mailer.Issue2") + anIssue.getNumber() + LangMsg.getString("Mailer.Processed") + anIssue.getTitle() + "\")" ;
		String strTypeLabel= currentRepository.getParameterValueLabel( anIssue.getType() );
		String strMessage  = getMsgBegin(theAppliSession);
		// " of type " is a fixed English literal between localized pieces.
		strMessage += LangMsg.getString("Mailer.Issue") + anIssue.getNumber() + " of type " + strTypeLabel + " " +  LangMsg.getString("Mailer.JustProcessed.Text") + currentUser.getFirstName() + " " + currentUser.getName() ;
		// The status id is turned into its label the same way as the type.
		strMessage += ". " + LangMsg.getString("Mailer.CurrentStatus.Text") + currentRepository.getParameterValueLabel( anIssue.getStatus() );
		strMessage += NEWLINE + AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession);

		Vector vEmails ;
		// Issues with a domain go to that domain's subscribers. Issues without one (-1) go only to
		// the emitter, and only if the current user's emailAuthorized check passes for the
		// emitter's trigram.
		if (anIssue.getDomain() != -1 )
		{
			vEmails =  currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
		} 
		else
		{
			vEmails = new Vector();
			// The emitter's address is fetched only after the check passes, so the vector holds at
			// most one entry.
			if ( currentUser.emailAuthorized(anIssue.getEmitOrEnterData()) ) vEmails.addElement( currentRepository.getUserEmail( anIssue.getEmitOrEnterData() ) );
		}
		
		if (vEmails.size() != 0 )
		{
			MailSender.SendMessage(vEmails, theAppliSession.getConfigProperties( "MAIL_SENDER" ),
					currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain" ) ;
	
			iRet=-1;
		}
		return iRet;
	}
	
	//==============================================================================================
    // Envoi d'un mail a l'utilisateur qui a emis la deamnde
	//==============================================================================================

	public static int mailDelivered( Issue anIssue,  final ElipsSession theAppliSession, String  aRemLivraison, String  aAttachedFile  ) throws Exception
	{
		// Mails the issue's emitter about delivery. It returns -2 when select finds that the
		// emitter refuses mail and -1 otherwise, because a send failure propagates as an
		// exception.
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		User userReceiver = new User( currentRepository.getSqlAccess() );
		userReceiver.setTrigram( anIssue.getEmitOrEnterData() );
		userReceiver.select();
		if ( !userReceiver.emailAuthorized() ) return -2;
		// The subject joins the localized issue text, the number, the fixed word "livrée" and the
		// quoted title in parentheses.
		String strSubject     = LangMsg.getString("Mailer.Issue") + anIssue.getNumber() +    " livr\u00e9e (\"" + anIssue.getTitle() + "\")" ;
		String strTypeLabel  = currentRepository.getParameterValueLabel( anIssue.getType() );
		String strRemarque   = "";
		// aRemLivraison must be "" rather than null when there is no remark. The attachment notice
		// is only added inside the remark block.
		if ( aRemLivraison.length() != 0 )
		{
			strRemarque += LangMsg.getString("Mailer.NextRemark3");
			strRemarque += NEWLINE + "********************************************************************************" + NEWLINE;
			strRemarque += aRemLivraison ;
			strRemarque += indicationAttachedFile( aAttachedFile );
			strRemarque += NEWLINE + "********************************************************************************" + NEWLINE;
		}
		
		String strMessage  = getMsgBegin(theAppliSession);
		// The status line ends directly with the localized changed text. The remark block, if any,
		// follows without an added separator.
		strMessage += LangMsg.getString("Mailer.IssueStatus3") + anIssue.getNumber() + " of type " + strTypeLabel + LangMsg.getString("Mailer.JustChanged0.Text") ;
		strMessage += strRemarque ;
		strMessage += NEWLINE + AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession);

		MailSender.SendMessage(userReceiver.getEmail(), theAppliSession.getConfigProperties( "MAIL_SENDER" ),
				currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
	    		"text/plain") ;

		// There is no empty-address check here, so reaching this point always means SendMessage
		// returned normally.
		return -1;
	}
	
	//==============================================================================================
    // Envoi d'un mail a l'utilisateur qui a emis la demande
	//==============================================================================================

	public static int mailArchived( Issue anIssue,  final ElipsSession theAppliSession, String  aRemArchive, String  aAttachedFile  ) throws Exception 
	{
		// Same flow as mailDelivered for archiving: the emitter is the only recipient, -2 means
		// they refuse mail, and -1 means a send was made.
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		User userReceiver = new User( currentRepository.getSqlAccess() );
		userReceiver.setTrigram( anIssue.getEmitOrEnterData() );
		userReceiver.select();
		if ( !userReceiver.emailAuthorized() ) return -2;
		String strSubject     = LangMsg.getString("Mailer.IssueStorage") + anIssue.getNumber() +   " (\"" + anIssue.getTitle() + "\")" ;
		String strTypeLabel  = currentRepository.getParameterValueLabel( anIssue.getType() );
		String strRemarque   = "";
		// The remark must not be null; an empty one drops both the remark and the attachment
		// notice.
		if ( aRemArchive.length() != 0 )
		{
			strRemarque += LangMsg.getString("Mailer.NextRemark2");
			strRemarque += NEWLINE + "********************************************************************************" + NEWLINE;
			strRemarque += aRemArchive ;
			strRemarque += indicationAttachedFile( aAttachedFile );
			strRemarque += NEWLINE + "********************************************************************************" + NEWLINE;
		}
		
		String strMessage  = getMsgBegin(theAppliSession);
		strMessage += LangMsg.getString("Mailer.IssueStatus2") + anIssue.getNumber() + " of type " + strTypeLabel + LangMsg.getString("Mailer.JustChanged2.Text") ;
		strMessage += strRemarque ;
		strMessage += NEWLINE + AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession);

		MailSender.SendMessage(userReceiver.getEmail(), theAppliSession.getConfigProperties( "MAIL_SENDER" ),
				currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
	    		"text/plain") ;

		return -1;
	}
	
	//==============================================================================================
    // Envoi d'un mail a l'utilisateur qui a emis le DM ou l'ANO
	//==============================================================================================

	public static int mailRefused( Issue anIssue,  final ElipsSession theAppliSession, String  aRemRefus, String aAttachedFile ) throws Exception
	{
		// Same flow for a refusal: only the emitter is mailed. It returns -2 when they refuse mail
		// and -1 after sending.
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		User userReceiver = new User( currentRepository.getSqlAccess() );
		userReceiver.setTrigram( anIssue.getEmitOrEnterData());
		userReceiver.select(); 
		if ( !userReceiver.emailAuthorized() ) return -2;
		// The number is written with a leading " #" between the localized text and the quoted
		// title.
		String strSubject    = LangMsg.getString("Mailer.IssueRefused") + " #" + anIssue.getNumber() + " (\"" + anIssue.getTitle() + "\")" ;
		String strTypeLabel= currentRepository.getParameterValueLabel( anIssue.getType() );
		String strRemarque  = "";
		if ( aRemRefus.length() != 0 )
		{
			strRemarque += LangMsg.getString("Mailer.NextIssue");
			strRemarque += NEWLINE + "********************************************************************************" + NEWLINE;
			strRemarque += aRemRefus ;
			strRemarque += indicationAttachedFile( aAttachedFile );
			strRemarque += NEWLINE + "********************************************************************************" + NEWLINE;
		}
		
		String strMessage  = getMsgBegin(theAppliSession);
		strMessage += LangMsg.getString("Mailer.Issue3") + " " + anIssue.getNumber() + " of type " + strTypeLabel + " " +  LangMsg.getString("Mailer.JustChanged.Text") ;
		// The remark block is wrapped in CRLF on both sides, which leaves a blank line before the
		// link when there is no remark.
		strMessage += NEWLINE+ strRemarque + NEWLINE ;
	  strMessage += AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession) ;

		MailSender.SendMessage(userReceiver.getEmail(), theAppliSession.getConfigProperties( "MAIL_SENDER" ),
				currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
	    		"text/plain") ;

		return -1;
	}

	//==============================================================================================
    // Envoi d'un mail lors de l'envoi d'un message
	//==============================================================================================
	public static int mailSentMessage( String aMessage,  String aFileName,  boolean bMsgToAuthor, boolean bMsgToSender, boolean bMsgToSubscribers, boolean bMsgToColleagues, Vector vColleagues ,  String strAuteurDernierMessage, Issue anIssue, final ElipsSession theAppliSession ) throws Exception
	{
		// Collects recipients from four optional sources, each enabled by its flag: the issue
		// emitter, the author of the last message, the domain subscribers, and the colleague
		// trigrams. Then it sends one mail containing the new message text.
		int    iRet = -2;
		ElipsRepository currentRepository  = theAppliSession.getCurrentRepository();
		String strEmailSender  = null;
		String strEmailAuteur  = null;
		User   currentUser 		   = theAppliSession.getTheUser();

		// The addresses are appended as they are found. Nothing removes repeats, so a person
		// reached through two flags appears twice in the vector.
		Vector vEmails = new Vector();
		// For the emitter and the last author, the address is looked up first and added only if
		// the current user's emailAuthorized check passes for that trigram.
		if ( bMsgToSender	)
		{
			strEmailSender = currentRepository.getUserEmail( anIssue.getEmitOrEnterData() );
			if ( currentUser.emailAuthorized(anIssue.getEmitOrEnterData()) ) vEmails.add( strEmailSender );
		}
		if ( bMsgToAuthor	)
		{
			strEmailAuteur = currentRepository.getUserEmail( strAuteurDernierMessage );
			if ( currentUser.emailAuthorized(strAuteurDernierMessage) ) vEmails.add( strEmailAuteur );
		}
		
		// Subscriber addresses are added without the per-user check used for the other sources.
		if ( bMsgToSubscribers	) 
		{
			Vector vEmailsSubscribers =  currentRepository.getEmailSubscribers(anIssue.getDomain(), anIssue.getProject());
			vEmails.addAll( vEmailsSubscribers );
		}
		
		if (  bMsgToColleagues )
		{
			
			// vColleagues is read only when its flag is set, and then it must not be null. Each
			// element is cast to String as a trigram, so any other element type throws
			// ClassCastException.
			for ( int i=0; i<vColleagues.size(); i++ )
			{
				String strTrig  = (String) vColleagues.elementAt(i);
				String strEmail = currentRepository.getUserEmail( strTrig );
				if ( currentUser.emailAuthorized(strTrig) ) vEmails.add( strEmail );
			}
		}
		
		String strCurrentUser = currentUser.getFirstName() + " " +currentUser.getName();
		String strSubject =  strCurrentUser +  LangMsg.getString("Mailer.MsgAdded") + anIssue.getNumber() + " (\"" + anIssue.getTitle() + "\")" ;
		String strMessage  = getMsgBegin(theAppliSession);
		// The message is quoted between star rules. The attachment notice is placed right after
		// the text, inside the second rule.
		strMessage += strCurrentUser + LangMsg.getString("Mailer.MsgAdded2") + anIssue.getNumber() + " (\"" + anIssue.getTitle() + "\") :" ;
		strMessage += NEWLINE + "********************************************************************************" + NEWLINE;
		strMessage += aMessage;
		strMessage += indicationAttachedFile( aFileName );
		strMessage += NEWLINE + "********************************************************************************" + NEWLINE;
		strMessage += AskedForIssue(anIssue,theAppliSession.getConfigProperties( "URL_APPLI" ));
		strMessage += getMsgEnd(theAppliSession);

		// With no recipients, nothing is sent and -2 is returned.
		if (vEmails.size() != 0 )
		{
			try 
			{
		    MailSender.SendMessage(vEmails, theAppliSession.getConfigProperties( "MAIL_SENDER" ),
		    		currentRepository.getSmtpHost(),currentRepository.getSmtpUser(),currentRepository.getSmtpPwd(),strSubject,strMessage, theAppliSession.getEmailSpecific() ,
		    		"text/plain" ) ;
				// iRet becomes -1 only when SendMessage returns normally. Any exception it throws
				// is caught just below, so this method returns -2 in that case instead of
				// propagating the error.
				iRet=-1;
			}
			catch (Exception e) { } 
			
		} 
		return iRet;
	}
		
	/**
	 * Returns the localized attachment notice when a file name is given, and "" for an empty name.
	 * The name must not be null, since length() is called on it.
	 */
	private static String indicationAttachedFile( String strFileName)
	{
		String strIndication = "";
		if ( strFileName.length() != 0 ) strIndication += LangMsg.getString("Mailer.FilleAttached.Text");
		return strIndication;
	}

	/**
	 * Joins the elements of the vector with ", " between them. For example, [a, b, c] becomes "a,
	 * b, c", a single element gives just that element, and an empty vector gives "".
	 */
	private static String vEmailToString( Vector vEmails )
	{
		String strOut ="";
		String strSep ="";
		for ( Enumeration enumEmails = vEmails.elements() ; enumEmails.hasMoreElements() ;)
		{
			// The separator is empty for the first element and set to ", " afterwards, so the
			// output never starts with a comma.
			strOut += strSep + enumEmails.nextElement();
			strSep  = ", ";
		}
		return strOut;
	}
}
