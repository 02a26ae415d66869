/*
 * Plain holder for a name, identity card number and birth address, with no JSON key mapping.
 */
package com.brivotia.finance.entity;

import java.io.Serializable;

public class UserIdentityCardInfo implements Serializable {
    public String username;
    public String identityCardNo;
    public String birthAddress;
}
