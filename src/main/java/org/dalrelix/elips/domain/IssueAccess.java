/*
 * Turns one issue, the caller's profile, the user and the session into a display state for each
 * form field and a set of action flags. Only determine computes anything. It first derives facts
 * such as whether the user is the sender or the assignee, whether the issue is archived or
 * delivered, and whether its domain is in the session's domain list. It then fills the fields in a
 * fixed order: profile rules, type and status overrides, action flags and a closing save flag. The
 * getters return what the last determine call left, so callers run determine first and may rerun
 * it on the same object.
 */
package org.dalrelix.elips.domain;

import org.dalrelix.company.User;
import org.dalrelix.elips.ElipsConstants;
import org.dalrelix.elips.ElipsSession;
import org.dalrelix.elips.domain.issues.Issue;
import org.dalrelix.elips.internationalization.LangMsg;
import org.dalrelix.elips.repository.ElipsRepository;

/**
 * Computes, for one issue and one user, a display state for each form field and the set of allowed
 * actions. A state is ElipsConstants.INVISIBLE (hidden), READ (shown but not modifiable) or WRITE
 * (modifiable). Until determine runs, every getter returns 0 or false.
 */
public class IssueAccess
{
    // Droits d'acces les champs de la fiche coté utilisateur

    private int              domainState;
    /**
     * Each int field holds INVISIBLE, READ or WRITE. Fields without the State suffix, such as link
     * or patch, hold the same kind of value.
     */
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
    /**
     * Set true by the last step of determine when any field it checks is WRITE.
     */
    private boolean          bCanBeSaved;

    /**
     * Each flag below tells whether one action is offered; determine overwrites every one of them
     * on each call.
     */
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

    /**
     * Set once in the constructor and read only by determine.
     */
    private Issue            theIssue;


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
        // The facts computed first are reused by every later step, and later steps read earlier
        // field states, so the order must stay as it is: facts, reset, profile block, type and
        // status overrides, action flags, then the save flag. A profile value that matches none of
        // the four blocks keeps every profile-driven field INVISIBLE and gets only the
        // status-based READ fields.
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
        // The user counts as sender when the trigram matches either the sender or the person who
        // entered the issue. equals is called on the issue's values, so getSender, getEnteredBy
        // and getAssignedTo must not return null.
        bUserIsSender    = theIssue.getSender().equals(leUser.getTrigram()) || theIssue.getEnteredBy().equals(leUser.getTrigram());
        bEstAssignedTo = theIssue.getAssignedTo().equals(leUser.getTrigram());
        iStatus          = theIssue.getStatus();
        iType            = theIssue.getType();
        iDomain          = theIssue.getDomain();
        // True for every status other than archived and delivered, including on standby; most
        // branches test standby separately.
        bNiArchiveNiLivre  = (iStatus != ElipsConstants.STA_ARCHIVED) && (iStatus != ElipsConstants.STA_DELIVERED);
        bInterne         = (theIssue.getOrigin() == ElipsConstants.ORI_INTERNAL);
        bExterne         = (theIssue.getOrigin() == ElipsConstants.ORI_EXTERNAL);
        // bPropre holds for a supervisor in all cases, for anyone who counts as sender, or when
        // the issue's domain is in the session's clean-domain list. Example: a responsible user
        // who did not send the issue, and whose session list lacks its domain, gets false and so
        // keeps the READ baseline.
        bPropre            = (iProfil == ElipsConstants.PROF_SUPERVI) || currentRepository.isInDomains(theSession.getCleanDomains(), iDomain)||bUserIsSender;

        ////////  PRECALCULS
        // Initialise tout à caché
        domainState          = ElipsConstants.INVISIBLE;
        // Resetting every state here lets one object be reused for another call without carrying
        // over earlier rights. The profile blocks below only raise values from this INVISIBLE
        // baseline.
        senderState          = ElipsConstants.INVISIBLE;
        emissionDate         = ElipsConstants.INVISIBLE;
        filledBy             = ElipsConstants.INVISIBLE;
        subTypeState         = ElipsConstants.INVISIBLE;
        subSystemState       = ElipsConstants.INVISIBLE;
        labelState           = ElipsConstants.INVISIBLE;
        reproductibilityState = ElipsConstants.INVISIBLE;
        typeState            = ElipsConstants.INVISIBLE;
        severityState        = ElipsConstants.INVISIBLE;
        contextState         = ElipsConstants.INVISIBLE;
        assignedToState      = ElipsConstants.INVISIBLE;
        descriptionState     = ElipsConstants.INVISIBLE;
        reproductionState    = ElipsConstants.INVISIBLE;
        extraInfoState       = ElipsConstants.INVISIBLE;
        attachedFileState    = ElipsConstants.INVISIBLE;
        priorityState        = ElipsConstants.INVISIBLE;
        historyState         = ElipsConstants.INVISIBLE;
        processedActionState = ElipsConstants.INVISIBLE;
        plannedVersionState  = ElipsConstants.INVISIBLE;
        timeState            = ElipsConstants.INVISIBLE;
        storingRemarkState   = ElipsConstants.INVISIBLE;
        deliveryRemarkState  = ElipsConstants.INVISIBLE;
        republicationRemark  = ElipsConstants.INVISIBLE;
        domainChangeRemark   = ElipsConstants.INVISIBLE;
        plumLink             = ElipsConstants.INVISIBLE;
        patch                = ElipsConstants.INVISIBLE;
        refusedRemarkState   = ElipsConstants.INVISIBLE;
        link                 = ElipsConstants.INVISIBLE;
        dialog               = ElipsConstants.INVISIBLE;
        wishedDate           = ElipsConstants.INVISIBLE;
        beginDate            = ElipsConstants.INVISIBLE;
        endDate              = ElipsConstants.INVISIBLE;
        // Initialise droits d'accès à faux
        bCanBeSaved          = false;
        // bCanBeSaved, reset just above, must start false because the closing check only ORs WRITE
        // fields into it. Without the reset, a true from an earlier call would stay.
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
        if (iProfil == ElipsConstants.PROF_CLIENT)
        {
            // Champs en input, mais non modifiables
            domainState              = ElipsConstants.READ;
            // With the client baseline, assignedTo, extraInfo, priority, history, time, the dates
            // and patch stay INVISIBLE for this profile in every status.
            subSystemState           = ElipsConstants.READ;
            subTypeState             = ElipsConstants.READ;
            labelState               = ElipsConstants.READ;
            reproductibilityState    = ElipsConstants.READ;
            severityState            = ElipsConstants.READ;
            wishedDate               = ElipsConstants.READ;
            contextState             = ElipsConstants.READ;
            descriptionState         = ElipsConstants.READ;
            reproductionState        = ElipsConstants.READ;
            attachedFileState        = ElipsConstants.READ;
            link                     = ElipsConstants.READ;
            plumLink                 = ElipsConstants.READ;

            // Only the sender of an IN_CONS issue may edit, and plumLink stays READ. A client
            // whose trigram matches enteredBy also counts as sender.
            if ((iStatus == ElipsConstants.STA_IN_CONS) && bUserIsSender)
            {
                // L'état projeté permet de modifier certaines caractéristiques de la fiche
                labelState           = ElipsConstants.WRITE;
                reproductibilityState = ElipsConstants.WRITE;
                severityState        = ElipsConstants.WRITE;
                wishedDate           = ElipsConstants.WRITE;
                contextState         = ElipsConstants.WRITE;
                descriptionState     = ElipsConstants.WRITE;
                reproductionState    = ElipsConstants.WRITE;
                attachedFileState    = ElipsConstants.WRITE;
                domainState          = ElipsConstants.WRITE;
                subSystemState       = ElipsConstants.WRITE;
                subTypeState         = ElipsConstants.WRITE;
                link                 = ElipsConstants.WRITE;
            }

            // A refused issue lets its sender change only domain, subsystem and link. The domain
            // being WRITE is enough to turn on bCanBeSaved at the end.
            if ((iStatus == ElipsConstants.STA_REFUSED) && bUserIsSender)
            {
                // L'état republié permet de modifier le domaine et le sous-système.
                domainState     = ElipsConstants.WRITE;
                subSystemState  = ElipsConstants.WRITE;
                link            = ElipsConstants.WRITE;
            }

            if (iStatus != ElipsConstants.STA_IN_CONS)
            {
                // Toutes les autres situations permettent de voir le champs
                // version planifiée.
                plannedVersionState  = ElipsConstants.READ;
            }
        }

        ////////  PROFIL 2
        if (iProfil == ElipsConstants.PROF_RESPON)
        {
            // Champs par défaut
            domainState                = ElipsConstants.READ;
            // Unlike the client, this profile sees assignedTo, history, priority, time, the dates
            // and patch, all READ unless a branch below raises them.
            subTypeState               = ElipsConstants.READ;
            subSystemState             = ElipsConstants.READ;
            labelState                 = ElipsConstants.READ;
            reproductibilityState      = ElipsConstants.READ;
            severityState              = ElipsConstants.READ;
            wishedDate                 = ElipsConstants.READ;
            contextState               = ElipsConstants.READ;
            assignedToState            = ElipsConstants.READ;
            descriptionState           = ElipsConstants.READ;
            reproductionState          = ElipsConstants.READ;
            extraInfoState             = ElipsConstants.READ;
            attachedFileState          = ElipsConstants.READ;
            priorityState              = ElipsConstants.READ;
            historyState               = ElipsConstants.READ;
            processedActionState       = ElipsConstants.READ;
            plannedVersionState        = ElipsConstants.READ;
            timeState                  = ElipsConstants.READ;
            beginDate                  = ElipsConstants.READ;
            endDate                    = ElipsConstants.READ;
            link                       = ElipsConstants.READ;
            patch                      = ElipsConstants.READ;
            plumLink                   = ElipsConstants.READ;

            // Archived, delivered and on-standby issues keep the READ baseline for every user of
            // this profile.
            if (bNiArchiveNiLivre && (iStatus != ElipsConstants.STA_ONSTANDBY))
            {
                if (bUserIsSender)
                {
                    // Si l'utilisateur est l'émetteur, il peut tout modifier
                    // excepté le type, le nom, le statut et l'utilisateur à qui il a
                    // attribué la fiche.
                    // Par contre, si la fiche est projetée, l'utlisateur peut également modifier
                    // le nom et le domaine.

                    subSystemState             = ElipsConstants.WRITE;
                    // historyState also stays READ. Priority, planned version and the dates are
                    // WRITE here, but not in the developer's sender branch.
                    reproductibilityState      = ElipsConstants.WRITE;
                    severityState              = ElipsConstants.WRITE;
                    wishedDate                 = ElipsConstants.WRITE;
                    contextState               = ElipsConstants.WRITE;
                    descriptionState           = ElipsConstants.WRITE;
                    reproductionState          = ElipsConstants.WRITE;
                    extraInfoState             = ElipsConstants.WRITE;
                    attachedFileState          = ElipsConstants.WRITE;
                    priorityState              = ElipsConstants.WRITE;
                    processedActionState       = ElipsConstants.WRITE;
                    plannedVersionState        = ElipsConstants.WRITE;
                    timeState                  = ElipsConstants.WRITE;
                    beginDate                  = ElipsConstants.WRITE;
                    endDate                    = ElipsConstants.WRITE;
                    link                       = ElipsConstants.WRITE;
                    subTypeState               = ElipsConstants.WRITE;
                    patch                      = ElipsConstants.WRITE;

                    // Label and domain become WRITE only in IN_CONS. Because the fake-project step
                    // tests labelState, the sender and emission date can open only when this
                    // holds.
                    if (iStatus == ElipsConstants.STA_IN_CONS)
                    {
                        labelState = ElipsConstants.WRITE;
                        domainState = ElipsConstants.WRITE;
                    }
                    else
                    {
                        // L'utilisateur peut uniquement voir le nom et le domaine, cependant l'état
                        // d'accessibilité reste à 2 pour ne pas faire apparaître le message de demande
                        // d'autorisation de modification.
                        labelState = ElipsConstants.READ;
                        domainState = ElipsConstants.READ;
                    }
                }
                else
                {
                    // A non-sender gets these rights only if the issue is not refused and bPropre
                    // holds; otherwise every field keeps its READ baseline.
                    if ((iStatus != ElipsConstants.STA_REFUSED) && bPropre)
                    {
                        // Si l'utilisateur n'est pas l'émetteur mais que la fiche est de son
                        // domaine de validité, il peut modifier le commentaire final et,
                        // pour certaines fiches internes, la description.
                        labelState               = ElipsConstants.READ;
                        reproductibilityState    = ElipsConstants.READ;
                        severityState            = ElipsConstants.READ;
                        wishedDate               = ElipsConstants.READ;
                        contextState             = ElipsConstants.READ;
                        reproductionState        = ElipsConstants.READ;
                        extraInfoState           = ElipsConstants.WRITE;
                        attachedFileState        = ElipsConstants.READ;
                        // Example: an internal TASK gives description WRITE, while an external
                        // TASK or an internal BUG leaves it READ.
                        if ((bInterne) && ((iType == ElipsConstants.TYPE_TASK) || (iType == ElipsConstants.TYPE_WORK)))
                        {
                            descriptionState     = ElipsConstants.WRITE;
                        }
                        else
                        {
                            descriptionState     = ElipsConstants.READ;
                        }
                        
                        subSystemState             = ElipsConstants.WRITE;
                        subTypeState               = ElipsConstants.WRITE;
                        priorityState              = ElipsConstants.WRITE;
                        processedActionState       = ElipsConstants.WRITE;
                        plannedVersionState        = ElipsConstants.WRITE;
                        timeState                  = ElipsConstants.WRITE;
                        beginDate                  = ElipsConstants.WRITE;
                        endDate                    = ElipsConstants.WRITE;
                        link                       = ElipsConstants.WRITE;
                        patch                      = ElipsConstants.WRITE;
                    }
                }
            }
        }

        ////////  PROFIL 1
        // Seules les fiches émises par l'utilisateur ou dont il a la charge
        // peuvent être modifiées.
        if (iProfil == ElipsConstants.PROF_DEVEL)
        {
            // The developer baseline leaves history and planned version INVISIBLE. Planned version
            // becomes READ later only for archived or delivered issues.
            domainState                  = ElipsConstants.READ;
            labelState                   = ElipsConstants.READ;
            contextState                 = ElipsConstants.READ;
            subSystemState               = ElipsConstants.READ;
            subTypeState                 = ElipsConstants.READ;
            reproductibilityState        = ElipsConstants.READ;
            descriptionState             = ElipsConstants.READ;
            reproductionState            = ElipsConstants.READ;
            extraInfoState               = ElipsConstants.READ;
            attachedFileState            = ElipsConstants.READ;
            assignedToState              = ElipsConstants.READ;
            priorityState                = ElipsConstants.READ;
            processedActionState         = ElipsConstants.READ;
            timeState                    = ElipsConstants.READ;
            severityState                = ElipsConstants.READ;
            wishedDate                   = ElipsConstants.READ;
            beginDate                    = ElipsConstants.READ;
            endDate                      = ElipsConstants.READ;
            link                         = ElipsConstants.READ;
            patch                        = ElipsConstants.READ;
            plumLink                     = ElipsConstants.READ;

            // As in the other profiles, no field of an archived, delivered or on-standby issue is
            // raised, so the developer keeps READ.
            if (bNiArchiveNiLivre && (iStatus != ElipsConstants.STA_ONSTANDBY))
            {
                if (bUserIsSender)
                {
                    // Both branches leave priority and the dates READ and planned version
                    // INVISIBLE. They differ only in domain and label, which are WRITE just for
                    // IN_CONS.
                    if (iStatus == ElipsConstants.STA_IN_CONS)
                    {
                        // Fiche projetée : le nom et le domaine sont aussi modifiables.
                        domainState                = ElipsConstants.WRITE;
                        labelState                 = ElipsConstants.WRITE;
                        subSystemState             = ElipsConstants.WRITE;
                        subTypeState               = ElipsConstants.WRITE;
                        reproductibilityState      = ElipsConstants.WRITE;
                        severityState              = ElipsConstants.WRITE;
                        wishedDate                 = ElipsConstants.WRITE;
                        contextState               = ElipsConstants.WRITE;
                        descriptionState           = ElipsConstants.WRITE;
                        reproductionState          = ElipsConstants.WRITE;
                        attachedFileState          = ElipsConstants.WRITE;
                        processedActionState       = ElipsConstants.WRITE;
                        extraInfoState             = ElipsConstants.WRITE;
                        timeState                  = ElipsConstants.WRITE;
                        link                       = ElipsConstants.WRITE;
                        patch                      = ElipsConstants.WRITE;
                    }
                    else
                    {
                        domainState                = ElipsConstants.READ;
                        labelState                 = ElipsConstants.READ;
                        subSystemState             = ElipsConstants.WRITE;
                        subTypeState               = ElipsConstants.WRITE;
                        reproductibilityState      = ElipsConstants.WRITE;
                        severityState              = ElipsConstants.WRITE;
                        wishedDate                 = ElipsConstants.WRITE;
                        contextState               = ElipsConstants.WRITE;
                        descriptionState           = ElipsConstants.WRITE;
                        reproductionState          = ElipsConstants.WRITE;
                        attachedFileState          = ElipsConstants.WRITE;
                        processedActionState       = ElipsConstants.WRITE;
                        extraInfoState             = ElipsConstants.WRITE;
                        timeState                  = ElipsConstants.WRITE;
                        link                       = ElipsConstants.WRITE;
                        patch                      = ElipsConstants.WRITE;
                    }
                }

                // This test is independent of the sender test, so a developer who is both sender
                // and assignee gets the union. Example: an assignee who is not the sender, on a
                // CURRENT issue, gets these three fields WRITE and so canBeSaved true.
                if (bEstAssignedTo)
                {
                    // La personne en charge de la fiche peut renseigner le traitement.
                    processedActionState = ElipsConstants.WRITE;
                    extraInfoState       = ElipsConstants.WRITE;
                    attachedFileState    = ElipsConstants.WRITE;
                }
            }
        }

        ////////  PROFIL 4
        // Mêmes droits que le profil 2.
        if (iProfil == ElipsConstants.PROF_SUPERVI)
        {
            // The field rules match the responsible profile, but most action flags below test
            // PROF_RESPON. A supervisor therefore gets only the profile-free actions, such as
            // publish, store or delete as sender, plus sendMessage.
            domainState                  = ElipsConstants.READ;
            subTypeState                 = ElipsConstants.READ;
            subSystemState               = ElipsConstants.READ;
            labelState                   = ElipsConstants.READ;
            reproductibilityState        = ElipsConstants.READ;
            severityState                = ElipsConstants.READ;
            wishedDate                   = ElipsConstants.READ;
            contextState                 = ElipsConstants.READ;
            assignedToState              = ElipsConstants.READ;
            descriptionState             = ElipsConstants.READ;
            reproductionState            = ElipsConstants.READ;
            extraInfoState               = ElipsConstants.READ;
            attachedFileState            = ElipsConstants.READ;
            priorityState                = ElipsConstants.READ;
            historyState                 = ElipsConstants.READ;
            processedActionState         = ElipsConstants.READ;
            plannedVersionState          = ElipsConstants.READ;
            timeState                    = ElipsConstants.READ;
            beginDate                    = ElipsConstants.READ;
            endDate                      = ElipsConstants.READ;
            link                         = ElipsConstants.READ;
            patch                        = ElipsConstants.READ;
            plumLink                     = ElipsConstants.READ;

            if (bNiArchiveNiLivre && (iStatus != ElipsConstants.STA_ONSTANDBY))
            {
                if (bUserIsSender)
                {
                    // Si l'utilisateur est l'émetteur, il peut tout modifier
                    // excepté la valeur assignée.
                    // Par contre, si la fiche est projetée, l'utlisateur peut également modifier
                    // le nom et le domaine.
                    subSystemState             = ElipsConstants.WRITE;
                    reproductibilityState      = ElipsConstants.WRITE;
                    severityState              = ElipsConstants.WRITE;
                    wishedDate                 = ElipsConstants.WRITE;
                    contextState               = ElipsConstants.WRITE;
                    descriptionState           = ElipsConstants.WRITE;
                    reproductionState          = ElipsConstants.WRITE;
                    extraInfoState             = ElipsConstants.WRITE;
                    attachedFileState          = ElipsConstants.WRITE;
                    priorityState              = ElipsConstants.WRITE;
                    processedActionState       = ElipsConstants.WRITE;
                    plannedVersionState        = ElipsConstants.WRITE;
                    timeState                  = ElipsConstants.WRITE;
                    beginDate                  = ElipsConstants.WRITE;
                    endDate                    = ElipsConstants.WRITE;
                    link                       = ElipsConstants.WRITE;
                    subTypeState               = ElipsConstants.WRITE;
                    patch                      = ElipsConstants.WRITE;

                    if (iStatus == ElipsConstants.STA_IN_CONS)
                    {
                        labelState = ElipsConstants.WRITE;
                        domainState = ElipsConstants.WRITE;
                    }
                    else
                    {
                        labelState = ElipsConstants.READ;
                        domainState = ElipsConstants.READ;
                    }
                }
                else
                {
                    // bPropre is always true for a supervisor, so for a non-sender only the
                    // refused status stops this branch.
                    if ((iStatus != ElipsConstants.STA_REFUSED) && bPropre)
                    {
                        // Si l'utilisateur n'est pas l'émetteur mais que la fiche est de son
                        // domaine de validité, il peut modifier le commentaire final et,
                        // pour certaines fiches internes, la description.
                        labelState               = ElipsConstants.READ;
                        reproductibilityState    = ElipsConstants.READ;
                        severityState            = ElipsConstants.READ;
                        wishedDate               = ElipsConstants.READ;
                        contextState             = ElipsConstants.READ;
                        reproductionState        = ElipsConstants.READ;
                        extraInfoState           = ElipsConstants.WRITE;
                        attachedFileState        = ElipsConstants.READ;
                        // Same description rule as for the responsible profile.
                        if ((bInterne) && ((iType == ElipsConstants.TYPE_TASK) || (iType == ElipsConstants.TYPE_WORK)))
                        {
                            descriptionState     = ElipsConstants.WRITE;
                        }
                        else
                        {
                            descriptionState     = ElipsConstants.READ;
                        }
                        
                        subSystemState             = ElipsConstants.WRITE;
                        subTypeState               = ElipsConstants.WRITE;
                        priorityState              = ElipsConstants.WRITE;
                        processedActionState       = ElipsConstants.WRITE;
                        plannedVersionState        = ElipsConstants.WRITE;
                        timeState                  = ElipsConstants.WRITE;
                        beginDate                  = ElipsConstants.WRITE;
                        endDate                    = ElipsConstants.WRITE;
                        link                       = ElipsConstants.WRITE;
                        patch                      = ElipsConstants.WRITE;
                    }
                }
            }
        }

        ////////  PAS DE TYPE, PAS DES BUGS
        if (iType == ElipsConstants.TYPE_EVOLUTION)
        {
            // Dans un type indéfini, on ne peut définir la reproductibilité. idem gravité.
            reproductibilityState = ElipsConstants.INVISIBLE;
            severityState         = ElipsConstants.INVISIBLE;
            reproductionState     = ElipsConstants.INVISIBLE;
        }
        // EVOLUTION ou INCOHERENCE ?
        if ((iType == ElipsConstants.TYPE_TASK) || (iType == ElipsConstants.TYPE_WORK))
        {
            // These type rules override every profile's result. The three fields are hidden even
            // where a branch above made them WRITE, so they no longer count toward bCanBeSaved.
            reproductibilityState = ElipsConstants.INVISIBLE;
            severityState         = ElipsConstants.INVISIBLE;
            reproductionState     = ElipsConstants.INVISIBLE;
        }

        // Gestion d'un projet fictif.

        // L'émetteur et la date d'émission deviennent modifiables.
        if ((labelState == ElipsConstants.WRITE) && theSession.getProjectFakeUsers().equals(LangMsg.getString("IssueAccess.Yes")))
        {
            // This step must follow the profile blocks because it reads labelState. The session
            // value has to equal the localized Yes text returned by LangMsg, not a fixed literal.
            senderState  = ElipsConstants.WRITE;
            emissionDate = ElipsConstants.WRITE;
            filledBy     = ElipsConstants.READ;
        }

        if (theIssue.getSubProcessed())
        {
            // filledBy becomes READ whenever getSubProcessed is true, whatever the profile.
            filledBy = ElipsConstants.READ;
        }
        
        if (iStatus == ElipsConstants.STA_ARCHIVED)
        {
            storingRemarkState = ElipsConstants.READ;
        }

        if ((iStatus == ElipsConstants.STA_ARCHIVED) || (iStatus == ElipsConstants.STA_DELIVERED))
        {
            deliveryRemarkState = ElipsConstants.READ;
        }

        if ((iStatus == ElipsConstants.STA_ARCHIVED) || (iStatus == ElipsConstants.STA_DELIVERED))
        {
            // For archived or delivered issues every profile, including developers and unmatched
            // profile values, sees the planned version as READ. No profile block gives it WRITE in
            // these statuses.
            plannedVersionState = ElipsConstants.READ;
        }

        if (iStatus != ElipsConstants.STA_IN_CONS)
        {
            // Dialog is READ in every status but IN_CONS, for all profiles, including values that
            // match no block.
            dialog = ElipsConstants.READ;
        }

        if (theIssue.getRefusedRemark().trim().length() != 0)
        {
            // trim is called on the remark, so getRefusedRemark must not return null, and a remark
            // made only of spaces keeps the field INVISIBLE. The two remarks below follow the same
            // rule.
            refusedRemarkState = ElipsConstants.READ;
        }

        if (theIssue.getRepublishingRemark().trim().length() != 0)
        {
            republicationRemark = ElipsConstants.READ;
        }

        if (theIssue.getDomainChangeRemark().trim().length() != 0)
        {
            domainChangeRemark = ElipsConstants.READ;
        }

        ////////  DEPLACEMENT INTER-DOMAINE
        bDomainChange = ((iProfil == ElipsConstants.PROF_RESPON) && bNiArchiveNiLivre && bPropre && (iStatus != ElipsConstants.STA_REFUSED) && (iStatus != ElipsConstants.STA_IN_CONS) && (iStatus != ElipsConstants.STA_ONSTANDBY));

        ////////  PUBLICATION et REPUBLICATION
        bCanBePublished      = bUserIsSender && (iStatus == ElipsConstants.STA_IN_CONS);
        // Publishing and republishing depend only on being sender and on the status, not on the
        // profile, so a client sender can publish an IN_CONS issue. Example: a sender with status
        // DELIVERED gets republish true and publish false.
        bCanBeRebublished    = bUserIsSender && ((iStatus == ElipsConstants.STA_REFUSED) || (iStatus == ElipsConstants.STA_DELIVERED));

        ////////  ATTRIBUER LA FICHE
        bIsAssignable         = (iProfil == ElipsConstants.PROF_RESPON) && (iStatus != ElipsConstants.STA_ONSTANDBY) &&
                                imply(bUserIsSender, (iStatus != ElipsConstants.STA_ARCHIVED)) && imply(!bUserIsSender, (bNiArchiveNiLivre && bPropre && (iStatus != ElipsConstants.STA_REFUSED)));
    
        // bIsAssignable holds only for the responsible profile and never on standby. Through
        // imply, a sender may assign in any status but archived, and a non-sender only on an
        // active, non-refused issue with bPropre. The IN_CONS test then splits it into this flag
        // and the next, so at most one of them is true.
        bAssignedPerson      = (iStatus != ElipsConstants.STA_IN_CONS) && bIsAssignable;
        bPublishedAndAssignedPerson = (iStatus == ElipsConstants.STA_IN_CONS) && bIsAssignable;
        // Removing an assignment is offered only for a CURRENT issue that is also assignable.
        bDeleteAssignment    = (iStatus == ElipsConstants.STA_CURRENT) && bIsAssignable;

        ////////  MARQUER COMME RESOLU
        bMarkedAsResolved    = ((iProfil == ElipsConstants.PROF_RESPON) || ((iProfil == ElipsConstants.PROF_DEVEL) && bEstAssignedTo)) && bNiArchiveNiLivre && bPropre && (iStatus != ElipsConstants.STA_IN_CONS) && (iStatus != ElipsConstants.STA_RESOLVED) && (iStatus != ElipsConstants.STA_REFUSED) && (iStatus != ElipsConstants.STA_ONSTANDBY) && (iType == ElipsConstants.TYPE_BUG);

        ////////  MARQUER COMME EFFECTUE
        bMarkedAsDone        = ((iProfil == ElipsConstants.PROF_RESPON) || ((iProfil == ElipsConstants.PROF_DEVEL) && bEstAssignedTo)) && bNiArchiveNiLivre && bPropre && (iStatus != ElipsConstants.STA_IN_CONS) && (iStatus != ElipsConstants.STA_DONE) && (iStatus != ElipsConstants.STA_REFUSED) && (iStatus != ElipsConstants.STA_ONSTANDBY) && ((iType == ElipsConstants.TYPE_TASK) || (iType == ElipsConstants.TYPE_EVOLUTION) || (iType == ElipsConstants.TYPE_WORK));

        ////////  ENVOYER UN MESSAGE AU DEVELOPPEUR ASSOCIE A LA FICHE
        bSentMessage         = ((iProfil == ElipsConstants.PROF_RESPON) || (iProfil == ElipsConstants.PROF_DEVEL) || (iProfil == ElipsConstants.PROF_CLIENT) || (iProfil == ElipsConstants.PROF_SUPERVI)) && (iStatus != ElipsConstants.STA_ARCHIVED) && (iStatus != ElipsConstants.STA_IN_CONS);

        ////////  REFUSER LA FICHE
        bCanBeRefused        = !bUserIsSender && (((iProfil == ElipsConstants.PROF_DEVEL) && bEstAssignedTo) || (iProfil == ElipsConstants.PROF_RESPON)) && bPropre && ((iStatus == ElipsConstants.STA_TOBEPROCESSED) || (iStatus == ElipsConstants.STA_CURRENT));

        ////////  LIVRER LA FICHE
        bCanBeDelivered      = (((iProfil == ElipsConstants.PROF_DEVEL) && bUserIsSender) || (iProfil == ElipsConstants.PROF_RESPON)) && (iStatus != ElipsConstants.STA_REFUSED) && (iStatus != ElipsConstants.STA_ONSTANDBY) && bPropre && bNiArchiveNiLivre;

        ////////  ARCHIVER LA FICHE
        bCanBeStored         = (bUserIsSender || ((iProfil == ElipsConstants.PROF_RESPON) && bInterne && bPropre)) && (iStatus != ElipsConstants.STA_ONSTANDBY) && (iStatus != ElipsConstants.STA_ARCHIVED);

        ////////  METTRE LA FICHE EN ETAT D'ATTENTE
        bStandBy             = (iStatus != ElipsConstants.STA_ONSTANDBY) && ((iProfil == ElipsConstants.PROF_RESPON) || (iProfil == ElipsConstants.PROF_DEVEL)) && imply(bUserIsSender, (iStatus != ElipsConstants.STA_ARCHIVED)) && imply(!bUserIsSender, (bNiArchiveNiLivre && bPropre && (iStatus != ElipsConstants.STA_REFUSED)));

        ////////  QUITTER L'ETAT D'ATTENTE
        bLeaveStandByState   = (iStatus == ElipsConstants.STA_ONSTANDBY) && ((iProfil == ElipsConstants.PROF_RESPON) || (iProfil == ElipsConstants.PROF_DEVEL)) && imply(bUserIsSender, (iStatus != ElipsConstants.STA_ARCHIVED)) && imply(!bUserIsSender, (bNiArchiveNiLivre && bPropre && (iStatus != ElipsConstants.STA_REFUSED)));

        ////////  EFFACER LA FICHE
        bCanBeDeleted        = bUserIsSender && bNiArchiveNiLivre;

        // Activation modification
        bCanBeSaved = bCanBeSaved || (domainState == ElipsConstants.WRITE);
        // Only the fields listed here count, and one WRITE among them is enough. The type and
        // fake-project steps have already run, so the states read here are final. Example: an
        // assignee developer on a CURRENT issue has processedAction WRITE, which makes the flag
        // true.
        bCanBeSaved = bCanBeSaved || (senderState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (emissionDate == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (subSystemState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (subTypeState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (labelState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (reproductibilityState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (typeState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (severityState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (wishedDate == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (contextState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (assignedToState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (descriptionState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (reproductionState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (extraInfoState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (attachedFileState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (priorityState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (historyState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (processedActionState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (plannedVersionState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (timeState == ElipsConstants.WRITE);
        bCanBeSaved = bCanBeSaved || (link == ElipsConstants.WRITE);
    }
    
    
    /**
     * Material implication, false only when premise is true and conclusion false. Example:
     * imply(true, false) gives false and imply(false, false) gives true, so a rule whose premise
     * is false never blocks the conjunction it sits in.
     */
    private boolean imply(boolean premise, boolean conclusion)
    {
        // utilisée uniquement dans la fct déterminee ci-avant.
        if (premise && !conclusion)
            return false;
        else
            return true;
    }

        
        /**
         * Returns the display state of the domain field, not the issue's domain id.
         */
        public int getDomain()
        {
            return domainState;
        }

        
        /**
         * WRITE only under the fake-project rule; INVISIBLE otherwise.
         */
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
         * Returns labelState, the state of the issue label, which is the same value the
         * fake-project step tests.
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

        
        /**
         * No branch makes this WRITE, and it stays INVISIBLE for the client profile.
         */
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

        
        /**
         * READ only for the responsible and supervisor profiles; no branch makes it WRITE.
         */
        public int getHistory()
        {
            return historyState;
        }

        
        public int getActionDone()
        {
            return processedActionState;
        }

        
        /**
         * For a developer this is READ only on archived or delivered issues and INVISIBLE
         * otherwise.
         */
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
         * Returns filledBy, which is READ when the fake-project rule applies or getSubProcessed is
         * true, and INVISIBLE otherwise.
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
         * Tests PROF_RESPON only. It needs an active issue with bPropre that is not refused,
         * IN_CONS or on standby.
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
         * Requires the responsible profile or a developer assigned to the issue, an active issue
         * with bPropre, the BUG type, and a status other than IN_CONS, RESOLVED, REFUSED or on
         * standby.
         */
        public boolean markAsResolved()
        {
            return bMarkedAsResolved;
        }


        /**
         * Same test as markAsResolved, except that the type must be TASK, EVOLUTION or WORK and
         * DONE takes the place of RESOLVED among the excluded statuses.
         */
        public boolean markAsDone()
        {
            return bMarkedAsDone;
        }

        
        /**
         * True for any of the four known profiles in any status but archived or IN_CONS, so a
         * delivered issue still allows it.
         */
        public boolean sendMessage()
        {
            return bSentMessage;
        }


        /**
         * Only for a non-sender who is responsible, or a developer assigned to the issue, with
         * bPropre, on an issue that is TOBEPROCESSED or CURRENT.
         */
        public boolean canBeRefused()
        {
            return bCanBeRefused;
        }


        /**
         * For responsible users, or developers who count as sender, on an active issue with
         * bPropre that is neither refused nor on standby.
         */
        public boolean isDeliverable()
        {
            return bCanBeDelivered;
        }


        /**
         * Any sender, whatever the profile, while the issue is neither archived nor delivered;
         * refused and on-standby issues are included.
         */
        public boolean canBeDeleted()
        {
            return bCanBeDeleted;
        }


        /**
         * For a sender in any profile, or a responsible user on an internal issue with bPropre,
         * and never for an issue that is archived or on standby.
         */
        public boolean isArchivable()
        {
            return bCanBeStored;
        }


        /**
         * Only reads the flag and changes nothing. It applies the same sender and non-sender rules
         * as assignment, for responsible and developer profiles, on an issue not yet on standby.
         */
        public boolean setStandByState()
        {
            return bStandBy;
        }


        /**
         * The counterpart of setStandByState, for an issue that is already on standby.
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
