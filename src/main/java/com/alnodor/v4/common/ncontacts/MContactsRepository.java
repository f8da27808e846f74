/*
 * Declares no methods; NContactsRepositoryImpl names it as its interface.
 */
package com.alnodor.v4.common.ncontacts;

    public interface MContactsRepository{

    }
