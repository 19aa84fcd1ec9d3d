package org.dalrelix.elips.domain;

import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * Computes, for one issue and one user, a display state for each form field and the set of allowed
 * actions. Going by the comments below, 3 means hidden, 2 shown but not modifiable, and 1
 * modifiable. Until determine runs, every getter returns 0 or false.
 */
public class IssueAccess
{
    // Droits d'acces les champs de la fiche coté utilisateur

    private int              domainState;
    private int              subTypeState;
    private int              subSystemState;
    private int              labelState;
    private int              reproductibilityState;
    private int              typeState;
    private int              severityState;
    private int              contextState;
    private int              assignedToState;
    private int              descriptionState;
    private int              reproductionState;
    private int              extraInfoState;
    private int              attachedFileState;
    private int              priorityState;
    private int              historyState;
    private int              processedActionState;
    private int              plannedVersionState;
    private int              timeState;
    private int              storingRemarkState;
    private int              deliveryRemarkState;
    private int              republicationRemark;
    private int              domainChangeRemark;
    private int              plumLink;
    private int              patch;
    private int              refusedRemarkState;
    private int              link;
    private int              dialog;
    private int              wishedDate;
    private int              beginDate;
    private int              endDate;
    private int              senderState;
    private int              emissionDate;
    private int              filledBy;
    private boolean          bCanBeSaved;

    private boolean          bDomainChange;
    private boolean          bCanBePublished;
    private boolean          bCanBeRebublished;
    private boolean          bAssignedPerson;
    private boolean          bPublishedAndAssignedPerson;
    private boolean          bMarkedAsResolved;
    private boolean          bMarkedAsDone;
    private boolean          bSentMessage;
    private boolean          bCanBeRefused;
    private boolean          bCanBeDelivered;
    private boolean          bCanBeDeleted;
    private boolean          bCanBeStored;
    private boolean          bStandBy;
    private boolean          bLeaveStandByState;
    private boolean          bDeleteAssignment;

    private Issue            theIssue;


    /**
     * Only stores the issue. Call determine before reading any state.
     */
    public IssueAccess(Issue aIssue)
    {
        theIssue = aIssue;
    }


    //////////////////////////////////////////////////////////////////////////////
    // determine
    //
    // Elle détermine les champs accessibles par l'utilisateur dans un état e
    // et compte tenu de sa classe d'utilisateur. Elle determine ensuite les 
    // actions accessibles à l'utilisateur.
    //////////////////////////////////////////////////////////////////////////////
    public void determine(int iProfil, User leUser, ElipsRepository currentRepository, ElipsSession theSession)
    {
        boolean  bUserIsSender;
        boolean  bEstAssignedTo;
        int      iStatus;
        int      iType;
        int      iDomain;
        boolean  bNiArchiveNiLivre;
        boolean  bInterne;
        boolean  bExterne;
        boolean  bPropre;
        boolean  bIsAssignable;

        // Initialisations
        theIssue.getSenderProfile();
        // The issue's sender, enteredBy and assignedTo must be non-null, since each is compared
        // with the user's trigram. Having entered the issue counts the same as having sent it.
        bUserIsSender    = theIssue.getSender().equals(leUser.getTrigram()) || theIssue.getEnteredBy().equals(leUser.getTrigram());
        bEstAssignedTo = theIssue.getAssignedTo().equals(leUser.getTrigram());
        iStatus          = theIssue.getStatus();
        iType            = theIssue.getType();
        iDomain          = theIssue.getDomain();
        // True unless the status is 405 or 407. Every editing branch below and most actions
        // require it.
        bNiArchiveNiLivre  = (iStatus != 405) && (iStatus != 407);
        bInterne         = (theIssue.getOrigin() == 1);
        bExterne         = (theIssue.getOrigin() == 2);
        // Profile 4 always counts as owning the issue, so the bPropre checks never fail for it.
        // Other users own an issue in one of the session's clean domains, or one they sent or
        // entered.
        bPropre            = (iProfil == 4) || currentRepository.isInDomains(theSession.getCleanDomains(), iDomain)||bUserIsSender;

        ////////  PRECALCULS
        // Initialise tout à caché
        domainState          = 3;
        // Every state is reset on each call, so the object can be reused for another user or
        // profile. A profile other than 1 to 4 leaves all fields hidden.
        senderState          = 3;
        emissionDate         = 3;
        filledBy             = 3;
        subTypeState         = 3;
        subSystemState       = 3;
        labelState           = 3;
        reproductibilityState = 3;
        typeState            = 3;
        severityState        = 3;
        contextState         = 3;
        assignedToState      = 3;
        descriptionState     = 3;
        reproductionState    = 3;
        extraInfoState       = 3;
        attachedFileState    = 3;
        priorityState        = 3;
        historyState         = 3;
        processedActionState = 3;
        plannedVersionState  = 3;
        timeState            = 3;
        storingRemarkState   = 3;
        deliveryRemarkState  = 3;
        republicationRemark  = 3;
        domainChangeRemark   = 3;
        plumLink             = 3;
        patch                = 3;
        refusedRemarkState   = 3;
        link                 = 3;
        dialog               = 3;
        wishedDate           = 3;
        beginDate            = 3;
        endDate              = 3;
        // Initialise droits d'accès à faux
        bCanBeSaved          = false;
        bDeleteAssignment    = false;
        bDomainChange        = false;
        bCanBePublished      = false;
        bCanBeRebublished    = false;
        bAssignedPerson      = false;
        bPublishedAndAssignedPerson = false;
        bMarkedAsResolved    = false;
        bMarkedAsDone        = false;
        bSentMessage         = false;
        bCanBeRefused        = false;
        bCanBeDelivered      = false;
        bCanBeDeleted        = false;
        bCanBeStored         = false;
        bStandBy             = false;
        bLeaveStandByState   = false;

        ////////  PROFIL 3
        if (iProfil == 3)
        {
            // Champs en input, mais non modifiables
            domainState              = 2;
            subSystemState           = 2;
            subTypeState             = 2;
            labelState               = 2;
            reproductibilityState    = 2;
            severityState            = 2;
            wishedDate               = 2;
            contextState             = 2;
            descriptionState         = 2;
            reproductionState        = 2;
            attachedFileState        = 2;
            link                     = 2;
            plumLink                 = 2;

            // Profile 3 never sees assignedTo, extraInfo, priority, history, processed action,
            // time, dates or patch. Only the sender can edit, and only in status 406 or 409.
            if ((iStatus == 406) && bUserIsSender)
            {
                // L'état projeté permet de modifier certaines caractéristiques de la fiche
                labelState           = 1;
                reproductibilityState = 1;
                severityState        = 1;
                wishedDate           = 1;
                contextState         = 1;
                descriptionState     = 1;
                reproductionState    = 1;
                attachedFileState    = 1;
                domainState          = 1;
                subSystemState       = 1;
                subTypeState         = 1;
                link                 = 1;
            }

            // In 409 only domain, sub-system and link open up; the other fields stay read-only.
            if ((iStatus == 409) && bUserIsSender)
            {
                // L'état republié permet de modifier le domaine et le sous-système.
                domainState     = 1;
                subSystemState  = 1;
                link            = 1;
            }

            // For profile 3 the planned version stays hidden while the issue is in 406.
            if (iStatus != 406)
            {
                // Toutes les autres situations permettent de voir le champs
                // version planifiée.
                plannedVersionState  = 2;
            }
        }

        ////////  PROFIL 2
        if (iProfil == 2)
        {
            // Champs par défaut
            domainState                = 2;
            subTypeState               = 2;
            subSystemState             = 2;
            labelState                 = 2;
            reproductibilityState      = 2;
            severityState              = 2;
            wishedDate                 = 2;
            contextState               = 2;
            assignedToState            = 2;
            descriptionState           = 2;
            reproductionState          = 2;
            extraInfoState             = 2;
            attachedFileState          = 2;
            priorityState              = 2;
            historyState               = 2;
            processedActionState       = 2;
            plannedVersionState        = 2;
            timeState                  = 2;
            beginDate                  = 2;
            endDate                    = 2;
            link                       = 2;
            patch                      = 2;
            plumLink                   = 2;

            // In status 401, 405 or 407 every profile 2 field stays read-only, whoever the user
            // is.
            if (bNiArchiveNiLivre && (iStatus != 401))
            {
                if (bUserIsSender)
                {
                    // Si l'utilisateur est l'émetteur, il peut tout modifier
                    // excepté le type, le nom, le statut et l'utilisateur à qui il a
                    // attribué la fiche.
                    // Par contre, si la fiche est projetée, l'utlisateur peut également modifier
                    // le nom et le domaine.

                    subSystemState             = 1;
                    reproductibilityState      = 1;
                    severityState              = 1;
                    wishedDate                 = 1;
                    contextState               = 1;
                    descriptionState           = 1;
                    reproductionState          = 1;
                    extraInfoState             = 1;
                    attachedFileState          = 1;
                    priorityState              = 1;
                    processedActionState       = 1;
                    plannedVersionState        = 1;
                    timeState                  = 1;
                    beginDate                  = 1;
                    endDate                    = 1;
                    link                       = 1;
                    subTypeState               = 1;
                    patch                      = 1;

                    // Label and domain open only in 406. assignedTo stays read-only in every case.
                    if (iStatus == 406)
                    {
                        labelState = 1;
                        domainState = 1;
                    }
                    else
                    {
                        // L'utilisateur peut uniquement voir le nom et le domaine, cependant l'état
                        // d'accessibilité reste à 2 pour ne pas faire apparaître le message de demande
                        // d'autorisation de modification.
                        labelState = 2;
                        domainState = 2;
                    }
                }
                else
                {
                    // A non-sender edits nothing in 409 or outside the session's clean domains;
                    // all fields then keep the read-only defaults above.
                    if ((iStatus != 409) && bPropre)
                    {
                        // Si l'utilisateur n'est pas l'émetteur mais que la fiche est de son
                        // domaine de validité, il peut modifier le commentaire final et,
                        // pour certaines fiches internes, la description.
                        labelState               = 2;
                        reproductibilityState    = 2;
                        severityState            = 2;
                        wishedDate               = 2;
                        contextState             = 2;
                        reproductionState        = 2;
                        extraInfoState           = 1;
                        attachedFileState        = 2;
                        // Origin 1 counts as internal. Only internal issues of type 602 or 603 let
                        // a non-sender edit the description.
                        if ((bInterne) && ((iType == 602) || (iType == 603)))
                        {
                            descriptionState     = 1;
                        }
                        else
                        {
                            descriptionState     = 2;
                        }
                        
                        subSystemState             = 1;
                        subTypeState               = 1;
                        priorityState              = 1;
                        processedActionState       = 1;
                        plannedVersionState        = 1;
                        timeState                  = 1;
                        beginDate                  = 1;
                        endDate                    = 1;
                        link                       = 1;
                        patch                      = 1;
                    }
                }
            }
        }

        ////////  PROFIL 1
        // Seules les fiches émises par l'utilisateur ou dont il a la charge
        // peuvent être modifiées.
        if (iProfil == 1)
        {
            // historyState is never set for profile 1, so it stays hidden. The planned version
            // shows only in 405 or 407, through the status step further down.
            domainState                  = 2;
            labelState                   = 2;
            contextState                 = 2;
            subSystemState               = 2;
            subTypeState                 = 2;
            reproductibilityState        = 2;
            descriptionState             = 2;
            reproductionState            = 2;
            extraInfoState               = 2;
            attachedFileState            = 2;
            assignedToState              = 2;
            priorityState                = 2;
            processedActionState         = 2;
            timeState                    = 2;
            severityState                = 2;
            wishedDate                   = 2;
            beginDate                    = 2;
            endDate                      = 2;
            link                         = 2;
            patch                        = 2;
            plumLink                     = 2;

            if (bNiArchiveNiLivre && (iStatus != 401))
            {
                if (bUserIsSender)
                {
                    // The two branches differ only in domain and label, which open in 406.
                    if (iStatus == 406)
                    {
                        // Fiche projetée : le nom et le domaine sont aussi modifiables.
                        domainState                = 1;
                        labelState                 = 1;
                        subSystemState             = 1;
                        subTypeState               = 1;
                        reproductibilityState      = 1;
                        severityState              = 1;
                        wishedDate                 = 1;
                        contextState               = 1;
                        descriptionState           = 1;
                        reproductionState          = 1;
                        attachedFileState          = 1;
                        processedActionState       = 1;
                        extraInfoState             = 1;
                        timeState                  = 1;
                        link                       = 1;
                        patch                      = 1;
                    }
                    else
                    {
                        domainState                = 2;
                        labelState                 = 2;
                        subSystemState             = 1;
                        subTypeState               = 1;
                        reproductibilityState      = 1;
                        severityState              = 1;
                        wishedDate                 = 1;
                        contextState               = 1;
                        descriptionState           = 1;
                        reproductionState          = 1;
                        attachedFileState          = 1;
                        processedActionState       = 1;
                        extraInfoState             = 1;
                        timeState                  = 1;
                        link                       = 1;
                        patch                      = 1;
                    }
                }

                // Applied after the sender block, so an assigned sender keeps what that block
                // opened. An assigned non-sender gets only these three fields.
                if (bEstAssignedTo)
                {
                    // La personne en charge de la fiche peut renseigner le traitement.
                    processedActionState = 1;
                    extraInfoState       = 1;
                    attachedFileState    = 1;
                }
            }
        }

        ////////  PROFIL 4
        // Mêmes droits que le profil 2.
        if (iProfil == 4)
        {
            // Same field rules as profile 2. Because bPropre is always true here, a non-sender's
            // edits depend only on the status.
            domainState                  = 2;
            subTypeState                 = 2;
            subSystemState               = 2;
            labelState                   = 2;
            reproductibilityState        = 2;
            severityState                = 2;
            wishedDate                   = 2;
            contextState                 = 2;
            assignedToState              = 2;
            descriptionState             = 2;
            reproductionState            = 2;
            extraInfoState               = 2;
            attachedFileState            = 2;
            priorityState                = 2;
            historyState                 = 2;
            processedActionState         = 2;
            plannedVersionState          = 2;
            timeState                    = 2;
            beginDate                    = 2;
            endDate                      = 2;
            link                         = 2;
            patch                        = 2;
            plumLink                     = 2;

            if (bNiArchiveNiLivre && (iStatus != 401))
            {
                if (bUserIsSender)
                {
                    // Si l'utilisateur est l'émetteur, il peut tout modifier
                    // excepté la valeur assignée.
                    // Par contre, si la fiche est projetée, l'utlisateur peut également modifier
                    // le nom et le domaine.
                    subSystemState             = 1;
                    reproductibilityState      = 1;
                    severityState              = 1;
                    wishedDate                 = 1;
                    contextState               = 1;
                    descriptionState           = 1;
                    reproductionState          = 1;
                    extraInfoState             = 1;
                    attachedFileState          = 1;
                    priorityState              = 1;
                    processedActionState       = 1;
                    plannedVersionState        = 1;
                    timeState                  = 1;
                    beginDate                  = 1;
                    endDate                    = 1;
                    link                       = 1;
                    subTypeState               = 1;
                    patch                      = 1;

                    if (iStatus == 406)
                    {
                        labelState = 1;
                        domainState = 1;
                    }
                    else
                    {
                        labelState = 2;
                        domainState = 2;
                    }
                }
                else
                {
                    if ((iStatus != 409) && bPropre)
                    {
                        // Si l'utilisateur n'est pas l'émetteur mais que la fiche est de son
                        // domaine de validité, il peut modifier le commentaire final et,
                        // pour certaines fiches internes, la description.
                        labelState               = 2;
                        reproductibilityState    = 2;
                        severityState            = 2;
                        wishedDate               = 2;
                        contextState             = 2;
                        reproductionState        = 2;
                        extraInfoState           = 1;
                        attachedFileState        = 2;
                        if ((bInterne) && ((iType == 602) || (iType == 603)))
                        {
                            descriptionState     = 1;
                        }
                        else
                        {
                            descriptionState     = 2;
                        }
                        
                        subSystemState             = 1;
                        subTypeState               = 1;
                        priorityState              = 1;
                        processedActionState       = 1;
                        plannedVersionState        = 1;
                        timeState                  = 1;
                        beginDate                  = 1;
                        endDate                    = 1;
                        link                       = 1;
                        patch                      = 1;
                    }
                }
            }
        }

        ////////  PAS DE TYPE, PAS DES BUGS
        if (iType == 601)
        {
            // Dans un type indéfini, on ne peut définir la reproductibilité. idem gravité.
            reproductibilityState = 3;
            // Runs after all profile blocks, so for types 601, 602 and 603 these three fields end
            // up hidden whatever a profile opened.
            severityState         = 3;
            reproductionState     = 3;
        }
        // EVOLUTION ou INCOHERENCE ?
        if ((iType == 602) || (iType == 603))
        {
            reproductibilityState = 3;
            severityState         = 3;
            reproductionState     = 3;
        }

        // Gestion d'un projet fictif.

        // L'émetteur et la date d'émission deviennent modifiables.
        if ((labelState == 1) && theSession.getProjectFakeUsers().equals(LangMsg.getString("IssueAccess.Yes")))
        {
            // Depends on labelState, so this step must follow the profile and type steps. The
            // session value must equal the localized IssueAccess.Yes text for it to apply.
            senderState  = 1;
            emissionDate = 1;
            filledBy     = 2;
        }

        if (theIssue.getSubProcessed())
        {
            // Shown whenever the issue is sub-processed, even without a fake project.
            filledBy = 2;
        }
        
        if (iStatus == 405)
        {
            // The remark fields below are only ever shown, never modifiable. Each appears in its
            // matching status or when its text is non-blank.
            storingRemarkState = 2;
        }

        if ((iStatus == 405) || (iStatus == 407))
        {
            deliveryRemarkState = 2;
        }

        if ((iStatus == 405) || (iStatus == 407))
        {
            // Profile 1 sees the planned version only through this step.
            plannedVersionState = 2;
        }

        if (iStatus != 406)
        {
            dialog = 2;
        }

        // The refused, republishing and domain-change remarks must be non-null. Text made only of
        // blanks counts as empty and keeps the field hidden.
        if (theIssue.getRefusedRemark().trim().length() != 0)
        {
            refusedRemarkState = 2;
        }

        if (theIssue.getRepublishingRemark().trim().length() != 0)
        {
            republicationRemark = 2;
        }

        if (theIssue.getDomainChangeRemark().trim().length() != 0)
        {
            domainChangeRemark = 2;
        }

        ////////  DEPLACEMENT INTER-DOMAINE
        bDomainChange = ((iProfil == 2) && bNiArchiveNiLivre && bPropre && (iStatus != 409) && (iStatus != 406) && (iStatus != 401));

        ////////  PUBLICATION et REPUBLICATION
        bCanBePublished      = bUserIsSender && (iStatus == 406);
        // Publishing needs status 406, and republishing needs 409 or 407. Both are open only to
        // the sender or the user who entered the issue, whatever the profile.
        bCanBeRebublished    = bUserIsSender && ((iStatus == 409) || (iStatus == 407));

        ////////  ATTRIBUER LA FICHE
        bIsAssignable         = (iProfil == 2) && (iStatus != 401) &&
                                imply(bUserIsSender, (iStatus != 405)) && imply(!bUserIsSender, (bNiArchiveNiLivre && bPropre && (iStatus != 409)));
    
        // bIsAssignable requires profile 2 and a status other than 401. A sender also needs a
        // status other than 405. A non-sender needs an owned issue outside 405, 407 and 409.
        // Status 406 splits it between the two assign actions, so at most one of them is true.
        bAssignedPerson      = (iStatus != 406) && bIsAssignable;
        bPublishedAndAssignedPerson = (iStatus == 406) && bIsAssignable;
        // Only in status 403.
        bDeleteAssignment    = (iStatus == 403) && bIsAssignable;

        ////////  MARQUER COMME RESOLU
        bMarkedAsResolved    = ((iProfil == 2) || ((iProfil == 1) && bEstAssignedTo)) && bNiArchiveNiLivre && bPropre && (iStatus != 406) && (iStatus != 404) && (iStatus != 409) && (iStatus != 401) && (iType == 600);

        ////////  MARQUER COMME EFFECTUE
        bMarkedAsDone        = ((iProfil == 2) || ((iProfil == 1) && bEstAssignedTo)) && bNiArchiveNiLivre && bPropre && (iStatus != 406) && (iStatus != 408) && (iStatus != 409) && (iStatus != 401) && ((iType == 602) || (iType == 601) || (iType == 603));

        ////////  ENVOYER UN MESSAGE AU DEVELOPPEUR ASSOCIE A LA FICHE
        bSentMessage         = ((iProfil == 2) || (iProfil == 1) || (iProfil == 3) || (iProfil == 4)) && (iStatus != 405) && (iStatus != 406);

        ////////  REFUSER LA FICHE
        bCanBeRefused        = !bUserIsSender && (((iProfil == 1) && bEstAssignedTo) || (iProfil == 2)) && bPropre && ((iStatus == 400) || (iStatus == 403));

        ////////  LIVRER LA FICHE
        bCanBeDelivered      = (((iProfil == 1) && bUserIsSender) || (iProfil == 2)) && (iStatus != 409) && (iStatus != 401) && bPropre && bNiArchiveNiLivre;

        ////////  ARCHIVER LA FICHE
        bCanBeStored         = (bUserIsSender || ((iProfil == 2) && bInterne && bPropre)) && (iStatus != 401) && (iStatus != 405);

        ////////  METTRE LA FICHE EN ETAT D'ATTENTE
        bStandBy             = (iStatus != 401) && ((iProfil == 2) || (iProfil == 1)) && imply(bUserIsSender, (iStatus != 405)) && imply(!bUserIsSender, (bNiArchiveNiLivre && bPropre && (iStatus != 409)));

        ////////  QUITTER L'ETAT D'ATTENTE
        bLeaveStandByState   = (iStatus == 401) && ((iProfil == 2) || (iProfil == 1)) && imply(bUserIsSender, (iStatus != 405)) && imply(!bUserIsSender, (bNiArchiveNiLivre && bPropre && (iStatus != 409)));

        ////////  EFFACER LA FICHE
        bCanBeDeleted        = bUserIsSender && bNiArchiveNiLivre;

        // Activation modification
        bCanBeSaved = bCanBeSaved || (domainState == 1);
        // Runs last because it reads the final field states. Saving is offered when at least one
        // listed field is modifiable.
        bCanBeSaved = bCanBeSaved || (senderState == 1);
        bCanBeSaved = bCanBeSaved || (emissionDate == 1);
        bCanBeSaved = bCanBeSaved || (subSystemState == 1);
        bCanBeSaved = bCanBeSaved || (subTypeState == 1);
        bCanBeSaved = bCanBeSaved || (labelState == 1);
        bCanBeSaved = bCanBeSaved || (reproductibilityState == 1);
        bCanBeSaved = bCanBeSaved || (typeState == 1);
        bCanBeSaved = bCanBeSaved || (severityState == 1);
        bCanBeSaved = bCanBeSaved || (wishedDate == 1);
        bCanBeSaved = bCanBeSaved || (contextState == 1);
        bCanBeSaved = bCanBeSaved || (assignedToState == 1);
        bCanBeSaved = bCanBeSaved || (descriptionState == 1);
        bCanBeSaved = bCanBeSaved || (reproductionState == 1);
        bCanBeSaved = bCanBeSaved || (extraInfoState == 1);
        bCanBeSaved = bCanBeSaved || (attachedFileState == 1);
        bCanBeSaved = bCanBeSaved || (priorityState == 1);
        bCanBeSaved = bCanBeSaved || (historyState == 1);
        bCanBeSaved = bCanBeSaved || (processedActionState == 1);
        bCanBeSaved = bCanBeSaved || (plannedVersionState == 1);
        bCanBeSaved = bCanBeSaved || (timeState == 1);
        bCanBeSaved = bCanBeSaved || (link == 1);
    }
    
    
    /**
     * Material implication: false only for (true, false). For example, imply(bUserIsSender,
     * iStatus != 405) fails only for a sender on a 405 issue.
     */
    private boolean imply(boolean premise, boolean conclusion)
    {
        // utilisée uniquement dans la fct déterminee ci-avant.
        if (premise && !conclusion)
            return false;
        else
            return true;
    }

        
        public int getDomain()
        {
            return domainState;
        }

        
        public int getSender()
        {
            return senderState;
        }

        
        public int getEmissionDate()
        {
            return emissionDate;
        }

        
        public int getSubSystem()
        {
            return subSystemState;
        }

        
        public int getSubType()
        {
            return subTypeState;
        }
    
        
        /**
         * Returns the label field state.
         */
        public int getTitle()
        {
            return labelState;
        }

        
        public int getReproductibility()
        {
            return reproductibilityState;
        }

        
        public int getType()
        {
            return typeState;
        }

        
        public int getSeverity()
        {
            return severityState;
        }

        
        public int getWishedDate()
        {
            return wishedDate;
        }
        
        
        public int getContext()
        {
            return contextState;
        }

        
        public int getAssignedTo()
        {
            return assignedToState;
        }

        
        public int getDescription()
        {
            return descriptionState;
        }

        
        public int getReproduction()
        {
            return reproductionState;
        }

        
        public int getExtraInfo()
        {
            return extraInfoState;
        }

        
        public int getAttachedFile()
        {
            return attachedFileState;
        }

        
        public int getPriority()
        {
            return priorityState;
        }

        
        public int getHistory()
        {
            return historyState;
        }

        
        /**
         * Returns processedActionState.
         */
        public int getActionDone()
        {
            return processedActionState;
        }

        
        public int getPlannedVersion()
        {
            return plannedVersionState;
        }

        
        public int getTime()
        {
            return timeState;
        }

        
        public int getStoringRemark()
        {
            return storingRemarkState;
        }

        
        public int getDeliveryRemark()
        {
            return deliveryRemarkState;
        }

        
        public int getRepublishingRemark()
        {
            return republicationRemark;
        }

        
        public int getDomainChangeRemark()
        {
            return domainChangeRemark;
        }

        
        public int getLienPlum()
        {
            return plumLink;
        }

        
        public int getPatche()
        {
            return patch;
        }

        
        public int getRefusedRemark()
        {
            return refusedRemarkState;
        }

        
        public int getDialog()
        {
            return dialog;
        }

        
        public int getBeginDate()
        {
            return beginDate;
        }

        
        public int getDateEnd()
        {
            return endDate;
        }

        
        public int getLink()
        {
            return link;
        }

        
        /**
         * Returns the filledBy state, which is only ever 2 or 3.
         */
        public int getEnteredBy()
        {
            return filledBy;
        }


        public boolean canBeSaved()
        {
            return bCanBeSaved;
        }


        /**
         * Profile 2 only, on an owned issue outside 401, 405, 406, 407 and 409.
         */
        public boolean domainChange()
        {
            return bDomainChange;
        }


        public boolean canBePublished()
        {
            return bCanBePublished;
        }


        public boolean canBeRepublished()
        {
            return bCanBeRebublished;
        }


        public boolean assignToPerson()
        {
            return bAssignedPerson;
        }


        public boolean publishAndAssignToPerson()
        {
            return bPublishedAndAssignedPerson;
        }


        /**
         * Profile 2, or profile 1 when assigned, on an owned type 600 issue outside 401, 404, 405,
         * 406, 407 and 409. markAsDone requires other types, so the two are never both true.
         */
        public boolean markAsResolved()
        {
            return bMarkedAsResolved;
        }


        /**
         * Profile 2, or profile 1 when assigned, on an owned issue of type 601, 602 or 603 outside
         * 401, 405, 406, 407, 408 and 409.
         */
        public boolean markAsDone()
        {
            return bMarkedAsDone;
        }

        
        /**
         * Any of profiles 1 to 4, outside 405 and 406. Other profile values never get it.
         */
        public boolean sendMessage()
        {
            return bSentMessage;
        }


        /**
         * Never for the sender. Open to profile 2 or an assigned profile 1 user, on an owned issue
         * in 400 or 403.
         */
        public boolean canBeRefused()
        {
            return bCanBeRefused;
        }


        /**
         * Profile 1 needs to be the sender, profile 2 does not. Both need an owned issue outside
         * 401, 405, 407 and 409.
         */
        public boolean isDeliverable()
        {
            return bCanBeDelivered;
        }


        /**
         * For the sender or the user who entered the issue, outside 405 and 407, for any profile
         * value.
         */
        public boolean canBeDeleted()
        {
            return bCanBeDeleted;
        }


        /**
         * For the sender or enterer, or for profile 2 on an owned internal issue. Never in 401 or
         * 405, so it stays available in 407.
         */
        public boolean isArchivable()
        {
            return bCanBeStored;
        }


        /**
         * Only reports whether the action is allowed and changes nothing. Outside 401, it follows
         * the same user rules as assigning but is also open to profile 1.
         */
        public boolean setStandByState()
        {
            return bStandBy;
        }


        /**
         * Only in 401, so it is never true together with setStandByState. The sender condition
         * always holds there.
         */
        public boolean leaveStandByState()
        {
            return bLeaveStandByState;
        }


        public boolean deleteAssignment()
        {
            return bDeleteAssignment;
        }
}
