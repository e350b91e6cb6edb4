/*
 * Holds a customer's personal data in three parts (an Address2, a SubscriptionRecord and a
 * PaymentMethod2) plus a control-media type, number and date, and converts it to and from XML
 * elements. Flat getters and setters map onto these parts, and several userData slots carry
 * personal fields: name in subtitle, first name in code, email in status, salutation in title and
 * birth date in expiry date. parseXml fills the object from a DOM node and hands the bez and
 * adress elements to parsePayment and parseAddress, while toXml writes the same element names back
 * out. equals and hashCode share one field set, which leaves out userData's reference.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PersonalData
{
  /**
   * Street, house number, postal code, city, country and supplement live here; the flat address
   * setters write straight into this object.
   */
  public Address2 address = new Address2();
  /**
   * Its title, subtitle, code, status, expiry date and reference hold salutation, name, first
   * name, email, birth date and customer number. equals and hashCode dereference it without a null
   * check, so it must stay non-null.
   */
  public SubscriptionRecord userData = new SubscriptionRecord();
  /**
   * Has fields for both direct debit and credit card; type selects which of them toXml writes.
   */
  public PaymentMethod2 payment = new PaymentMethod2();
  /**
   * Defaults are empty strings rather than null, so toXml writes cmNumber and cmType even when
   * they were never set, while the date is written only when non-null.
   */
  public String controlMediaType = "";
  public Date controlMediaDate = null;
  public String controlMediaNumber = "";

  public PersonalData()
  {
  }

  public void setHouseNr(String houseNumber)
  {
    this.address.houseNumber = houseNumber;
  }

  public Date getControlMediaDate()
  {
    return controlMediaDate;
  }

  public void setCreditCardNumber(String cardNumber)
  {
    this.payment.kartenNr = cardNumber;
  }

  public String getControlMediaType()
  {
    return controlMediaType;
  }

  /**
   * Card holder and account owner share payment.inh, so this setter and setAccountOwner overwrite
   * each other, and getCreditCardOwner returns whichever was set last.
   */
  public void setCreditCardOwner(String holder)
  {
    this.payment.inh = holder;
  }

  /**
   * The name is kept in userData's subtitle, which toXml writes as the name element.
   */
  public String getName()
  {
    return this.userData.getSubtitle();
  }

  public void setCreditCardIssuer(String cardType)
  {
    this.payment.kartenTyp = cardType;
  }

  public String getHouseNr()
  {
    return this.address.houseNumber;
  }

  public void setCvc(String cvc)
  {
    this.payment.cvc = cvc;
  }

  public String getCreditCardNumber()
  {
    return this.payment.kartenNr;
  }

  /**
   * The text is turned into a Date by DateUtil.parseFlexibleDate; setExpireDate stores a Date as
   * given.
   */
  public void setExpireDateText(String expireDate)
  {
    this.payment.gueltigBis = DateUtil.parseFlexibleDate(expireDate);
  }

  public String getCreditCardOwner()
  {
    return this.payment.inh;
  }

  public void setBic(String bic)
  {
    this.payment.bic = bic;
  }

  public String getCreditCardIssuer()
  {
    return this.payment.kartenTyp;
  }

  public void setNoEmail(String noEmail)
  {
    this.payment.noEmail = noEmail;
  }

  public String getCvc()
  {
    return this.payment.cvc;
  }

  public void setSepaMandat(String sepaMandat)
  {
    this.payment.sepaMandat = sepaMandat;
  }

  /**
   * Reads the same payment.gueltigBis that setExpireDateText and setExpireDate write and that
   * toXml formats for credit cards.
   */
  public Date getExpireDate()
  {
    return this.payment.gueltigBis;
  }

  public void setReference(String reference)
  {
    this.payment.mandateRef = reference;
  }

  public String getBic()
  {
    return this.payment.bic;
  }

  public void setIban(String iban)
  {
    this.payment.iban = iban;
  }

  public String getNoEmail()
  {
    return this.payment.noEmail;
  }

  public void setAccountOwner(String accountOwner)
  {
    this.payment.inh = accountOwner;
  }

  public String getSepaMandat()
  {
    return this.payment.sepaMandat;
  }

  /**
   * toXml writes a payment body only for "BEZ_LEV", "BEZ_CREDITCARD" or "BEZ_PREPAID"; any other
   * non-null value gives an empty bez element.
   */
  public void setPaymentType(String type)
  {
    this.payment.type = type;
  }

  public String getIban()
  {
    return this.payment.iban;
  }

  /**
   * The first name is kept in userData's code.
   */
  public String getFirstName()
  {
    return userData.getCode();
  }

  public void setStreet(String street)
  {
    this.address.street = street;
  }

  public String getPostalCode()
  {
    return this.address.zipCode;
  }

  public String getAccountOwner()
  {
    return this.payment.inh;
  }

  /**
   * Address, userData and payment are copied, so setters on either instance leave the other as it
   * is. A null control-media date stays null in the clone.
   */
  @Override
  public PersonalData clone()
  {
    PersonalData clone = new PersonalData();

    clone.setAddress(new Address2(getAddress()));
    clone.setUserData(new SubscriptionRecord(getUserData()));
    clone.payment = new PaymentMethod2(payment);

    // A type that StringUtils2.isEmpty reports as empty becomes ""; otherwise its characters are
    // copied into a new String.
    clone.controlMediaType = StringUtils2.isEmpty(controlMediaType) ? "" : String.copyValueOf(
        controlMediaType.toCharArray());

    // A new Date with the same millisecond value, so changing the clone's date object leaves this
    // one unchanged.
    clone.controlMediaDate = controlMediaDate != null ? new Date(controlMediaDate.getTime()) : null;
    clone.controlMediaNumber = StringUtils2.isEmpty(controlMediaNumber) ? "" : String.copyValueOf(
        controlMediaNumber.toCharArray());
    return clone;
  }

  public void setFirstName(String firstName)
  {
    this.userData.setCode(firstName);
  }

  /**
   * Produces sibling elements in a fixed order (anrede, name, vorname, optional birthDate, bez,
   * adress, email, controlMedia) with no enclosing root. Owner, name, first name and email pass
   * through StringUtils2.escapeXml before XmlUtils.wrapTag, while the other values go to wrapTag
   * as they stand.
   */
  public String toXml(boolean excludeNotPayedStuff)
  {
    String paymentXml = "";
    // A switch on a String needs payment.type to be non-null; the matching case decides whether
    // lev, cc or prepaid goes inside bez.
    switch(payment.type)
    {
      case "BEZ_LEV":
        String ibanPart = "", bicPart = "", accountOwnerPart = "", noEmailPart =
            "", sepaMandatPart = "";
        ibanPart = XmlUtils.wrapTag("IBAN", payment.iban);
        bicPart = XmlUtils.wrapTag("BIC", payment.bic);
        // accountOwner reads payment.inh, the same field the credit-card ccOwner element uses.
        accountOwnerPart = XmlUtils.wrapTag("accountOwner", StringUtils2.escapeXml(payment.inh));
        noEmailPart = XmlUtils.wrapTag("noEmail", payment.noEmail);
        sepaMandatPart = XmlUtils.wrapTag("sepaMandat", payment.sepaMandat);
        paymentXml = XmlUtils.wrapTag("lev",
                                      ibanPart + bicPart + accountOwnerPart + noEmailPart
                                          + sepaMandatPart);
        break;

      case "BEZ_CREDITCARD":
        String ccOwnerPart="", ccNumberPart="", ccIssuerPart="", expireDatePart="", cvcPart="";
        ccOwnerPart = XmlUtils.wrapTag("ccOwner", StringUtils2.escapeXml(payment.inh));
        ccNumberPart = XmlUtils.wrapTag("ccNumber", payment.kartenNr);
        ccIssuerPart = XmlUtils.wrapTag("ccIssuer", payment.kartenTyp);
        cvcPart = XmlUtils.wrapTag("cvc", payment.cvc);
        // The card expiry goes through DateUtil.formatLastDayOfMonth, the same formatter used for
        // cmDate.
        expireDatePart = XmlUtils.wrapTag("expireDate", DateUtil.formatLastDayOfMonth(payment.gueltigBis));
        paymentXml = XmlUtils.wrapTag("cc",
                                      ccOwnerPart + ccNumberPart + ccIssuerPart + cvcPart + expireDatePart);
        break;

      case "BEZ_PREPAID":
        // Prepaid has no fields, so only an empty prepaid element goes into bez.
        paymentXml = XmlUtils.wrapTag("prepaid", "");

        break;
      default:
        // An unexpected type is only logged; paymentXml stays "", so the output still has a bez
        // element wrapped around nothing.
        AppLog.verbose("ChangePersData", "- getAsXML - Unexpected payment type.");


    }
    paymentXml = XmlUtils.wrapTag("bez", paymentXml);


    String cityPart = "", postalCodePart = "", streetPart = "", houseNrPart = "", addInfoPart = "", countryPart = "";
    String addressXml = "";
    cityPart = XmlUtils.wrapTag("city", address.city);
    postalCodePart = XmlUtils.wrapTag("postalCode", address.zipCode);
    streetPart = XmlUtils.wrapTag("street", address.street);
    houseNrPart = XmlUtils.wrapTag("houseNr", address.houseNumber);
    addInfoPart = XmlUtils.wrapTag("addInfo", address.supplement);
    countryPart = XmlUtils.wrapTag("country", address.country);
    // The element name "adress" matches the case parseXml and the nested parseAddress call read,
    // so changing it on one side breaks the round trip.
    addressXml = XmlUtils.wrapTag("adress",
                                  cityPart + postalCodePart + streetPart + houseNrPart
                                      + addInfoPart + countryPart);


    // The email is read from userData's status.
    String emailPart = XmlUtils.wrapTag("email", StringUtils2.escapeXml(userData.getStatus()));

    String controlMediaPart = "";
    controlMediaPart = XmlUtils.wrapTag("cmNumber", controlMediaNumber);
    controlMediaPart += XmlUtils.wrapTag("cmType", controlMediaType);
    // Without a date, controlMedia holds only cmNumber and cmType.
    if(controlMediaDate != null)
      controlMediaPart += XmlUtils.wrapTag("cmDate",
                                           DateUtil.formatLastDayOfMonth(controlMediaDate));
    controlMediaPart = XmlUtils.wrapTag("controlMedia", controlMediaPart);

    String anredePart = XmlUtils.wrapTag("anrede", userData.getTitle());
    String namePart = XmlUtils.wrapTag("name", StringUtils2.escapeXml(userData.getSubtitle()));
    String vornamePart = XmlUtils.wrapTag("vorname", StringUtils2.escapeXml(userData.getCode()));


    String birthDatePart = "";


    // The birth date is read from userData's expiry date and written with
    // DateUtil.formatIsoDateTime and flag false; a null date leaves the element out entirely.
    if(userData.getExpiryDate() != null)
    {
      // Calendar.getInstance uses the default time zone and locale, so the formatted value follows
      // the device settings.
      Calendar cal = Calendar.getInstance();
      cal.setTime(userData.getExpiryDate());
      birthDatePart = XmlUtils.wrapTag("birthDate",
                                       DateUtil.formatIsoDateTime(cal, false));
    }

    // This concatenation fixes the element order of the output; parseXml matches by name, so
    // reading back does not depend on it.
    String userDataXml =
        anredePart + namePart + vornamePart + birthDatePart + paymentXml + addressXml + emailPart
            + controlMediaPart;

    return userDataXml;
  }

  public String getPaymentType()
  {
    return payment.type;
  }

  public void setSalutation(String salutation)
  {
    userData.setTitle(salutation);
  }

  public void setPostalCode(String zipCode)
  {
    this.address.zipCode = zipCode;
  }

  /**
   * Compares address and payment with their own equals, then five userData values (subtitle, code,
   * expiry date, status, title) and the three control-media fields, each in a null-safe way.
   * userData's reference is not compared, so records that differ only in customer number count as
   * equal; hashCode uses the same fields, keeping the two consistent.
   */
  @Override
  public boolean equals(Object o)
  {
    if(this == o)
      return true;
    if(o == null || getClass() != o.getClass())
      return false;

    PersonalData that = (PersonalData) o;

    if(address != null ? !address.equals(that.address) : that.address != null)
      return false;
    if(payment != null ? !payment.equals(that.payment) : that.payment != null)
      return false;
    // userData itself is dereferenced on both sides without a null check, so a null userData here
    // or in o throws NullPointerException.
    if(userData.getSubtitle() != null ? !userData.getSubtitle().equals(that.userData.getSubtitle()) : that.userData.getSubtitle() != null)
      return false;
    if(userData.getCode() != null ? !userData.getCode().equals(that.userData.getCode()) : that.userData.getCode() != null)
      return false;
    if(userData.getExpiryDate() != null ? !userData.getExpiryDate().equals(that.userData.getExpiryDate()) : that.userData.getExpiryDate() != null)
      return false;
    if(userData.getStatus() != null ? !userData.getStatus().equals(that.userData.getStatus()) : that.userData.getStatus() != null)
      return false;
    if(controlMediaDate != null ? !controlMediaDate.equals(that.controlMediaDate) : that.controlMediaDate
        != null)
      return false;
    if(controlMediaType != null ? !controlMediaType.equals(that.controlMediaType) : that.controlMediaType
        != null)
      return false;
    if(controlMediaNumber != null ? !controlMediaNumber.equals(that.controlMediaNumber) : that.controlMediaNumber
        != null)
      return false;
    return userData.getTitle() != null ? userData.getTitle().equals(
        that.userData.getTitle()) : that.userData.getTitle() == null;
  }

  /**
   * The birth date is stored in userData's expiry date, the slot toXml reads for birthDate.
   */
  public void setBirthDate(Date birthday)
  {
    userData.setExpiryDate(birthday);
  }

  /**
   * Returns userData's reference, which parseXml fills from the phoneNumber element.
   */
  public String getCustomerNumber()
  {
    return userData.getReference();
  }

  /**
   * Reads elements into the existing fields, so elements that are absent keep their current values
   * and a repeated element overwrites the earlier one. Non-element children such as whitespace
   * text are skipped by the node-type check.
   */
  public void parseXml(Node xmlNode)
  {
    NodeList children = xmlNode.getChildNodes();

    // descend into <userData> if the node wraps it
    for(int i = 0; i < children.getLength(); i++)
    {
      Node currentChild = children.item(i);
      // If no child is named userData, children stays the node's own list, so both the wrapped and
      // the bare form parse; the break is needed because children has just been replaced under the
      // running index.
      if(currentChild.getNodeName().equals("userData"))
      {
        children = currentChild.getChildNodes();
        break;
      }
    }

    for(int i = 0; i < children.getLength(); i++)
    {

      Node current = children.item(i);
      if(current.getNodeType() == Node.ELEMENT_NODE)
      {

        switch(current.getNodeName())
        {
          case "anrede":
            this.userData.setTitle(XmlUtils.getNodeText(current));
            break;
          case "name":
            this.userData.setSubtitle(XmlUtils.getNodeText(current));
            break;
          case "vorname":
            this.userData.setCode(XmlUtils.getNodeText(current));
            break;
          case "birthDate":
            String birthDate = XmlUtils.getNodeText(current);
            // An empty birthDate leaves the earlier birth date in place rather than clearing it.
            if(StringUtils2.isNotEmpty(birthDate))
            {
              // DateUtil.parseXmlDate returns a Calendar, and only its Date is kept.
              Calendar cal = DateUtil.parseXmlDate(birthDate);
              this.userData.setExpiryDate(cal.getTime());
            }
            break;

          case "email":
            this.userData.setStatus(XmlUtils.getNodeText(current));
            break;
          case "bez":
            parsePayment(current);
            break;
          case "adress":
            parseAddress(current);
            break;
          case "phoneNumber":
            // phoneNumber is stored as userData's reference, which getCustomerNumber returns.
            this.userData.setReference(XmlUtils.getNodeText(current));
            break;

          case "controlMedia":
            // Children are matched as at the top level: unknown ones are only logged, and an empty
            // cmDate leaves the date unchanged.
            NodeList controlMediaChildren = current.getChildNodes();
            Node node;
            String value;
            for(int j = 0; j < controlMediaChildren.getLength(); j++)
            {
              node = controlMediaChildren.item(j);
              if(node.getNodeType() == Node.ELEMENT_NODE)
              {
                switch(node.getNodeName())
                {
                  case "cmNumber":
                    this.controlMediaNumber = XmlUtils.getNodeText(node);
                    break;
                  case "cmType":
                    this.controlMediaType = XmlUtils.getNodeText(node);
                    break;
                  case "cmDate":
                    value = XmlUtils.getNodeText(node);
                    if(StringUtils2.isNotEmpty(value))
                      this.controlMediaDate = DateUtil.parseXmlDate(value).getTime();
                    break;
                  default:
                    AppLog.verbose("ChangePersData", "Unexpected element in <controlMedia>.");
                }

              }
            }
            break;

          default:
            // Unknown elements are only logged at verbose level, and parsing goes on with the next
            // sibling.
            AppLog.verbose("ChangePersData", "Unexpected element in <userDataType>.");


        }

      }
    }

  }


  public String getStreet()
  {
    return this.address.street;
  }

  /**
   * Stores the given record itself, so changes through either reference are seen by both; clone
   * passes a fresh copy here.
   */
  public void setUserData(SubscriptionRecord userData)
  {
    this.userData = userData;
  }

  public SubscriptionRecord getUserData()
  {
    return userData;
  }

  /**
   * Folds the fields that equals compares, in the same order, as result = 31 * result + h, with 0
   * for a null field. With hashes 1 and 2 for the first two fields, the running value is 31 * 1 +
   * 2 = 33. Like equals, it requires userData to be non-null.
   */
  @Override
  public int hashCode()
  {
    int result = address != null ? address.hashCode() : 0;
    result = 31 * result + (payment != null ? payment.hashCode() : 0);
    result = 31 * result + (userData.getSubtitle() != null ? userData.getSubtitle().hashCode() : 0);
    result = 31 * result + (userData.getCode() != null ? userData.getCode().hashCode() : 0);
    result = 31 * result + (userData.getExpiryDate() != null ? userData.getExpiryDate().hashCode() : 0);
    result = 31 * result + (userData.getStatus() != null ? userData.getStatus().hashCode() : 0);
    result = 31 * result + (controlMediaDate != null ? controlMediaDate.hashCode() : 0);
    result = 31 * result + (controlMediaType != null ? controlMediaType.hashCode() : 0);
    result = 31 * result + (controlMediaNumber != null ? controlMediaNumber.hashCode() : 0);
    result = 31 * result + (userData.getTitle() != null ? userData.getTitle().hashCode() : 0);
    return result;
  }

  /**
   * Replaces the whole Address2 by reference, so later flat address setters write into the object
   * passed here.
   */
  public void setAddress(Address2 address)
  {
    this.address = address;
  }

  public Address2 getAddress()
  {
    return address;
  }

  public void setCity(String city)
  {
    this.address.city = city;
  }

  public void setControlMediaDate(Date controlMediaDate)
  {
    this.controlMediaDate = controlMediaDate;
  }

  /**
   * Copies the text of each known child into address, and absent elements keep their current
   * values. Unknown elements are logged as errors, whereas parseXml logs its unknown elements as
   * verbose.
   */
  public final void parseAddress(Node xmlNode)
  {
    NodeList children = xmlNode.getChildNodes();

    for(int i = 0; i < children.getLength(); i++)
    {
      Node current = children.item(i);

      if(current.getNodeType() == Node.ELEMENT_NODE)
      {
        switch(current.getNodeName())
        {
          case "city":
            this.address.city = XmlUtils.getNodeText(current);
            break;
          case "street":
            this.address.street = XmlUtils.getNodeText(current);
            break;
          case "houseNr":
            this.address.houseNumber = XmlUtils.getNodeText(current);
            break;
          case "addInfo":
            this.address.supplement = XmlUtils.getNodeText(current);
            break;
          case "country":
            this.address.country = XmlUtils.getNodeText(current);
            break;
          case "postalCode":
            this.address.zipCode = XmlUtils.getNodeText(current);
            break;
          default:
            AppLog.error("ChangePersData", "Unexpected element in <adress>.");
        }

      }
    }
  }


  public String getSalutation()
  {
    return this.userData.getTitle();
  }

  public void setControlMediaNumber(String controlMediaNumber)
  {
    this.controlMediaNumber = controlMediaNumber;
  }

  public void setExpireDate(Date expireDate)
  {
    this.payment.gueltigBis = expireDate;
  }

  /**
   * The element name under bez (cc, prepaid or lev) sets payment.type, and that element's children
   * fill the matching fields. If several appear, each sets the type in turn, so the last one
   * decides the type while fields read from all of them are kept.
   */
  public final void parsePayment(Node xmlNode)
  {
    for(int i = 0; i < xmlNode.getChildNodes().getLength(); i++)
    {
      Node current = xmlNode.getChildNodes().item(i);
      if(current.getNodeType() == Node.ELEMENT_NODE)
      {
        switch(current.getNodeName())
        {
          case "cc":
            payment.type = "BEZ_CREDITCARD";
            // children, node and j declared here are in scope for the whole switch block, which is
            // why the lev case assigns them without declaring them; putting this case in its own
            // braces would break lev.
            NodeList children = current.getChildNodes();
            Node node;
            int j= 0;
            for(j = 0; j < children.getLength(); j++)
            {
              node = children.item(j);
              if(node.getNodeType() == Node.ELEMENT_NODE)
              {
                switch(node.getNodeName())
                {
                  case "ccNumber":
                    this.payment.kartenNr = XmlUtils.getNodeText(node);
                    break;
                  case "ccIssuer":
                    this.payment.kartenTyp = XmlUtils.getNodeText(node);
                    break;
                  case "cvc":
                    this.payment.cvc = XmlUtils.getNodeText(node);
                    break;
                  case "ccOwner":
                    // ccOwner and lev's accountOwner both land in payment.inh.
                    this.payment.inh = XmlUtils.getNodeText(node);
                    break;
                  case "expireDate":
                    // Expiry text is parsed with DateUtil.parseFlexibleDate, the same parser
                    // setExpireDateText uses.
                    this.payment.gueltigBis = DateUtil.parseFlexibleDate(XmlUtils.getNodeText(node));
                    break;

                  default:
                    AppLog.error("ChangePersData", "Unexpected element in <cc>.");
                }

              }
            }
            break;

          case "prepaid":
            // Prepaid carries no fields, so only the type changes and fields read earlier stay as
            // they were.
            payment.type = "BEZ_PREPAID";
            break;

          case "lev":
            payment.type = "BEZ_LEV";
            children = current.getChildNodes();
            j = 0;
            for(j = 0; j < children.getLength(); j++)
            {
              node = children.item(j);
              if(node.getNodeType() == Node.ELEMENT_NODE)
              {
                switch(node.getNodeName())
                {
                  case "IBAN":
                    this.payment.iban = XmlUtils.getNodeText(node);
                    break;
                  case "BIC":
                    this.payment.bic = XmlUtils.getNodeText(node);
                    break;
                  case "accountOwner":
                    this.payment.inh = XmlUtils.getNodeText(node);
                    break;
                  case "noEmail":
                    this.payment.noEmail = XmlUtils.getNodeText(node);
                    break;
                  case "sepaMandat":
                    this.payment.sepaMandat = XmlUtils.getNodeText(node);
                    break;
                  default:
                    AppLog.error("ChangePersData", "Unexpected element in <lev>.");
                }
              }
            }
            break;

          default:
            AppLog.verbose("ChangePersData",
                           "Unexpected type of payment type (element in <bez>).");
        }
      }

    }
    // Logged after the loop, so it shows the type left by the last payment element, or the earlier
    // type if none matched.
    AppLog.info("ChangePersData", this.payment.type);
  }

  public Date getBirthDate()
  {
    return userData.getExpiryDate();
  }

  public void setCountry(String countryCode)
  {
    this.address.country = countryCode;
  }

  public String getCity()
  {
    return this.address.city;
  }

  /**
   * The email goes into userData's status, which toXml escapes and writes as the email element.
   */
  public void setEmail(String email)
  {
    this.userData.setStatus(email);
  }

  public String getControlMediaNumber()
  {
    return controlMediaNumber;
  }

  public void setControlMediaType(String controlMediaType)
  {
    this.controlMediaType = controlMediaType;
  }

  public String getCountry()
  {
    return this.address.country;
  }

  public void setName(String name)
  {
    this.userData.setSubtitle(name);
  }

  public String getEmail()
  {
    return this.userData.getStatus();
  }

  /**
   * Field initializers run before parseXml, so parsing fills fresh default Address2,
   * SubscriptionRecord and PaymentMethod2 objects, and elements that are absent keep those
   * defaults.
   */
  public PersonalData(Node xmlNode)
  {
    parseXml(xmlNode);
  }
}
