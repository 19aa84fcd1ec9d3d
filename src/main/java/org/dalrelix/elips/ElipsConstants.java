/*
 * Integer ids are grouped by kind: access levels, result codes, profiles, statuses,
 * reproducibility, issue types, origins, severities, patch states and parameter types. Three
 * static switch methods turn a type, status or severity id into the GIF file name for its icon.
 * The type and status lookups return an empty name for an id they do not list. The severity lookup
 * falls back to the minor icon instead.
 */
package org.dalrelix.elips;

/**
 * Elips constants
 */
public class ElipsConstants {
	
	//Access
	public static final int WRITE = 1;
	/**
	 * Access levels 1 to 3 reuse the same numbers as the profile, origin and parameter ids below,
	 * so a bare int only means something together with the group it came from.
	 */
	public static final int READ = 2;
	public static final int INVISIBLE = 3;
	
	//OK - NOTOK
	public static final int OK = -1;
	/**
	 * OK and NOTOK are negative, so neither can equal any of the positive ids declared in this
	 * class.
	 */
	public static final int NOTOK = -2;	
		
	//application id
	public static final int APP_ELIPS = 2;
	
	//profile id
	public static final int PROF_DEVEL = 1;
	public static final int PROF_RESPON = 2;
	public static final int PROF_CLIENT = 3;
	public static final int PROF_SUPERVI = 4;

	//Status id
	public static final int STA_TOBEPROCESSED = 400;
	/**
	 * Status ids run from 400 to 409 with no constant for 402, so getStatusIcon treats 402 like
	 * any unknown id and returns an empty name.
	 */
	public static final int STA_ONSTANDBY = 401;
	public static final int STA_CURRENT = 403;
	public static final int STA_RESOLVED = 404;
	public static final int STA_ARCHIVED = 405;
	public static final int STA_IN_CONS = 406;
	public static final int STA_DELIVERED = 407;
	public static final int STA_DONE = 408;
	public static final int STA_REFUSED = 409;
	
	//Reproductibility id
	public static final int REPRO_ALWAYS = 500;
	/**
	 * Reproducibility, type and severity ids sit in separate hundreds (500s, 600s, 700s), so
	 * values from these groups never overlap each other.
	 */
	public static final int REPRO_SOMETIMES = 501;
	public static final int REPRO_RANDOM = 502;
	public static final int REPRO_UNDETERMINED = 503;
	public static final int REPRO_UNREPRODUCTIBLE = 504;
	public static final int REPRO_NA = 505;
	
	//Type id
	public static final int TYPE_BUG = 600;
	public static final int TYPE_EVOLUTION = 601;
	public static final int TYPE_TASK = 602;
	public static final int TYPE_WORK = 603;
	public static final int TYPE_SUPPORT = 604;
	
	//Origine id
	public static final int ORI_INTERNAL = 1;	
	public static final int ORI_EXTERNAL = 2;

	//Severity id
	public static final int SEV_MINOR = 700;
	public static final int SEV_MAJOR = 701;
	public static final int SEV_TRIVIAL = 702;
	public static final int SEV_BLOCKING = 703;
	public static final int SEV_CRITICAL = 704;
	
	//Patch type id
	public static final int PATCH_INIT = 3900;
	public static final int PATCH_TOBEPATCHEDD = 3901;
	public static final int PATCH_PATCHED = 3902;

	//parameter types
	public static final int PARAM_DOMAIN = 1;
	/**
	 * These parameter type numbers restart at 1, overlapping the access, profile and origin ids
	 * above.
	 */
	public static final int PARAM_SUBSYSTEM = 2;
	public static final int PARAM_LABEL = 3;
	public static final int PARAM_STATUS = 4;
	public static final int PARAM_REPRODUCTIBILITY = 5;
	public static final int PARAM_TYPE = 6;
	public static final int PARAM_SEVERITY = 7;
	public static final int PARAM_VERS_PF = 8;
	public static final int PARAM_VERS_APP = 9;
	public static final int PARAM_ASSIGNEDTO = 10;
	public static final int PARAM_DESCRIPTION = 11;
	public static final int PARAM_ETAPE_REPRO = 12;
	public static final int PARAM_INFO = 13;
	public static final int PARAM_FILE = 14;
	public static final int PARAM_PRIORITY = 15;
	public static final int PARAM_HISTORY = 16;
	public static final int PARAM_ACTION_DONE = 17;
	public static final int PARAM_DATE_EMISSION = 18;
	public static final int PARAM_SENDER = 19;
	public static final int PARAM_DATE_MODIF = 20;
	public static final int PARAM_MODIFIER = 21;
	public static final int PARAM_PLANNED_VERSION = 22;
	public static final int PARAM_DELIVERY_REMARK = 23;
	public static final int PARAM_ARCHIVE_REMARK = 24;
	public static final int PARAM_ENVIRO = 25;
	public static final int PARAM_EFFECTIVE_TIME = 26;
	public static final int PARAM_ESTIMATED_TIME = 27;
	
	//Autres
	public static final int PARAM_NATURE = 29;
	/**
	 * No constant exists for 28; the parameter numbering resumes here at 29 and ends at 39.
	 */
	public static final int PARAM_HISTO_AFFEC = 30;
	public static final int PARAM_PLANNED_BEGIN_DATE = 31;
	public static final int PARAM_REAL_BEGIN_DATE = 32;
	public static final int PARAM_PLANNED_END_DATE = 33;
	public static final int PARAM_REAL_END_DATE = 34;
	public static final int PARAM_DELIVERY_DATE = 35;
	public static final int PARAM_ARCHIVE_DATE = 36;
	public static final int PARAM_SUBTYPE = 37;
	public static final int PARAM_SERVICE_CREAT = 38;
	public static final int PARAM_PATCH = 39;
	
	/**
	 * Renvoie le nom de l'Icon a afficher en fonction du type de l'incident
	 * @param id
	 * @return
	 */
	public static String getTypeIcon(int id) {
		// Starting from the empty string means an id that is not one of the five TYPE_ values, for
		// example 605, returns "" rather than null.
		String iconName = "";
		switch (id) {
			case ElipsConstants.TYPE_BUG:
				iconName = "bug.gif";
				break;
			case ElipsConstants.TYPE_EVOLUTION:
				iconName = "improvement.gif";
				break;
			case ElipsConstants.TYPE_TASK:
				iconName = "task.gif";
				break;
			case ElipsConstants.TYPE_WORK:
				iconName = "work.gif";
				break;
			case ElipsConstants.TYPE_SUPPORT:
				iconName = "support.gif";
				break;
			default:
				break;
		}
		return iconName;
	}
	/**
	 * Renvoie le nom de l'Icon a afficher en fonction de l'état de l'incident
	 * @param id
	 * @return
	 */
	public static String getStatusIcon(int id) {
		// As in getTypeIcon, an id outside the nine STA_ cases leaves the name as "", never null.
		String iconName = "";
		switch (id) {
			case ElipsConstants.STA_TOBEPROCESSED:
				iconName = "status_processing.gif";
				break;
			case ElipsConstants.STA_ONSTANDBY:
				iconName = "status_standBy.gif";
				break;
			case ElipsConstants.STA_CURRENT:
				iconName = "status_inprogress.gif";
				break;
			case ElipsConstants.STA_RESOLVED:
				iconName = "status_resolved.gif";
				break;
			case ElipsConstants.STA_ARCHIVED:
				iconName = "status_archived.gif";
				break;
			case ElipsConstants.STA_IN_CONS:
				iconName = "status_inbuilding.gif";
				break;
			case ElipsConstants.STA_DELIVERED:
				iconName = "status_delivered.gif";
				break;
			case ElipsConstants.STA_DONE:
				iconName = "status_done.gif";
				break;
			case ElipsConstants.STA_REFUSED:
				// Refused is the one status whose icon name does not start with status_.
				iconName = "no_cross.gif";
				break;
				
			default:
				break;
		}
		return iconName;
	}

	/**
	 * Renvoie le nom de l'Icon a afficher en fonction de la sévérité de l'incident
	 * @param id
	 * @return
	 */
	public static String getSeverityIcon(int id) {
		String iconName = "";
		switch (id) {
			case ElipsConstants.SEV_MINOR:
				iconName = "sev_minor.gif";
				break;
			case ElipsConstants.SEV_MAJOR:
				iconName = "sev_major.gif";
				break;
			case ElipsConstants.SEV_TRIVIAL:
				iconName = "sev_trivial.gif";
				break;
			case ElipsConstants.SEV_BLOCKING:
				iconName = "sev_blocker.gif";
				break;
			case ElipsConstants.SEV_CRITICAL:
				iconName = "sev_critical.gif";
				break;
				
			// Unlike the type and status lookups, an unknown severity such as 0 gets the minor
			// icon here. Every branch assigns a non-empty name, so this method never returns "".
			default:
				// on renvoie minor
				iconName = "sev_minor.gif";
				// break non requis
		}
		return iconName;
	}
	

}
