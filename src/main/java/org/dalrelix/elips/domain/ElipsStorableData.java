package org.dalrelix.elips.domain;

import org.dalrelix.common.html.interfaces.IHTMLCombo;
import org.dalrelix.common.sql.Databasable;
import org.dalrelix.common.sql.SqlAccess;

/**
 * Base for stored data. The persistence methods do nothing, the combo and name getters return null
 * and getId returns 0 until a subclass overrides them.
 */
public class ElipsStorableData implements IHTMLCombo, Databasable
{
    protected SqlAccess  theSqlAccess;

    
    public ElipsStorableData(SqlAccess aSqlAccess)
    {    
        theSqlAccess = aSqlAccess;
    }
    
    
    /**
     * Leaves theSqlAccess null.
     */
    public ElipsStorableData()
    {    
    }

    
    public void insert() throws Exception
    {
        // Implémentation uniquement pour les classes qui sont persistantes
    }
    
    
    public void update() throws Exception
    {
        // Implémentation uniquement pour les classes qui sont persistantes
    }
    
    
    public void delete() throws Exception
    {
        // Implémentation uniquement pour les classes qui sont persistantes
    }    
    
    
    public void select() throws Exception
    {
        // Implémentation uniquement pour les classes qui sont persistantes
    }   
    
    
    public String getComboId()
    {
        return null;
    }
    
      
    public String getComboCaption()
    {
        return null;
    }
    
      
    public String getName()
    {
        return null;
    }

 
    public String getLabel()
    {
        return null;
    }


    public int getId()
    {
        return 0;
    }    
}
