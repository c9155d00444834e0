package lorsalor.data;

import java.util.Date;

/**
* <b>Transaction==</b> <em>(id:integer, begin:date, end:date, pseudonym, partner, role)</em>
*/
public final class Transaction
{
   /** Indicates the unique key of this transaction.
    */
    private int         id         = 0;

   /** Indicates the start-time of a certain transaction.
    */
    private Date        begin      = null;

   /** Indicates the end-time of a certain transaction.
    */
    private Date        end        = null;

   /** Indicates the pseudonym used in this transaction.
    */
    private Pseudonym   pseudonym  = null;

   /** Indicates the partner of this transaction.
    */
    private TPartner    partner    = null;

   /** Indicates the role in which the user acts in this transaction.
    */
    private Role        role       = null; 

   /**
    * Creates an instance of Transaction.
    *
    * @param id - a unique and non-zero identifier
    * @param begin - a non-null date-time at which the transaction started
    * @param end - a non-null date-time at which the transaction was closed
    * @param pseudonym - the non-null pseudonym which was used in this transaction
    * @param partner - the non-null partner of this transaction
    * @param role - the role in which the user acted in this transaction
    */
    public Transaction(int id, Date begin, Date end, Pseudonym pseudonym, TPartner partner, Role role)
    {
        // Zero is kept for "no id yet", so an explicit id must be non-zero.
        if (id==0)
            throw new IllegalArgumentException("id!=0");
        if (begin==null)
            throw new NullPointerException("begin!=null");
        if (end==null)
            throw new NullPointerException("end!=null");
        if (pseudonym==null)
            throw new NullPointerException("pseudonym!=null");
        if (partner==null)
            throw new NullPointerException("partner!=null");
        // Role is required even though the Javadoc does not mark it non-null; hashCode depends on
        // it when the id is zero.
        if (role==null)
            throw new NullPointerException("role!=null");
        this.id = id;
        this.begin = begin;
        this.end = end;
        this.pseudonym = pseudonym;
        this.partner = partner;
        this.role = role;
    }

   /**
    * Creates an instance of Transaction. The id is set to zero.
    *
    * @param begin - a non-null date-time at which the transaction started
    * @param end - a non-null date-time at which the transaction was closed
    * @param pseudonym - the non-null pseudonym which was used in this transaction
    * @param partner - the non-null partner of this transaction
    * @param role - the role in which the user acted in this transaction
    */
    public Transaction(Date begin, Date end, Pseudonym pseudonym, TPartner partner, Role role)
    {
        if (begin==null)
            throw new NullPointerException("begin!=null");
        if (end==null)
            throw new NullPointerException("end!=null");
        if (pseudonym==null)
            throw new NullPointerException("pseudonym!=null");
        if (partner==null)
            throw new NullPointerException("partner!=null");
        if (role==null)
            throw new NullPointerException("role!=null");
        this.begin = begin;
        this.end = end;
        this.pseudonym = pseudonym;
        this.partner = partner;
        this.role = role;
    }

   /** Retrieves the unique key of this transaction.
    * @return the id of this transaction, zero if not set
    */
    public int getID()
    {
        return this.id;
    }

   /**
    * Retrieves the start time of this transaction.
    * @returns the start time of this transaction.
    */
    public Date getStartTime()
    {
        return this.begin;
    }

   /**
    * Retrieves the stop time of this transaction.
    * @returns the stop time of this transaction.
    */
    public Date getStopTime()
    {
        return this.end;
    }

   /**
    * Retrieves the pseudonym which was used in this transaction.
    * @return the pseudonym which was used in this transaction.
    */
    public Pseudonym getPseudonym()
    {
        return this.pseudonym;
    }

   /**
    * Retrieves the partner involved in this transaction.
    * @return the partner of this transaction
    */
    public TPartner getPartner()
    {
        return this.partner;
    }

   /**
    * Retrieves the role in which the user acted in this transaction.
    * @return the role in which the user acted in this transaction.
    */
    public Role getRole()
    {
        return this.role;
    }

   /** Sets the unique key.
    *
    * @param id a non-zero id
    */
    public void setID(int id)
    {
        // Once set, the id cannot be cleared back to zero, because 0 is rejected here.
        if (id==0)
            throw new IllegalArgumentException("id!=0");
        this.id = id;
    }


   /**
    * Compares the specified Transaction object with this object for equality.
    * Two Transactions are equal if their ids are non-zero and equal.
    * @param data The Transaction to test for equality.
    * @returns true if the given Transaction is equal to this one.
    */
    public boolean equals(Transaction data)
    {
        if (data == null)
        {
            return false;
        }
        if (data == this)
        {
            return true;
        }
        // Two different objects without an id are never equal, even when all their fields match,
        // so unsaved transactions are told apart by identity only.
        if (this.id == 0)
        {
            return false;
        }
        // The argument's id is not checked against zero, but this.id is non-zero here, so an
        // argument with id 0 never matches.
        return data.getID() == this.id;
    }

   /**
    * Compares the specified Transaction object with this object for equality.
    * Two Transactions are equal if their ids are non-zero and equal.
    * @param obj The Transaction to test for equality.
    * @returns true if the given Transaction is equal to this one.
    */
    public boolean equals(Object obj)
    {
        // Passing null or another type goes to Object.equals, which is true only for the same
        // reference.
        if (obj instanceof Transaction)
            return this.equals((Transaction)obj);
        return super.equals(obj);
    }

   /**
    * Gets a hashcode for this object.
    */
    public int hashCode()
    {
        // Without an id the role's hash is used, so unsaved transactions with the same role land
        // in the same bucket; this still agrees with equals, because such objects are equal only
        // to themselves. Calling setID later changes the hash, so a transaction should not be
        // given an id while it sits in a hash-based collection.
        return this.id == 0 ? this.role.hashCode() : this.id;
    }

   /**
    * Gets a String representation for this object.
    */
    public String toString()
    {
        // Shows only the id, so every transaction without an id prints as "0".
        return String.valueOf(this.id);
    }
}
