package de.talnolor.hci.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * share location request
 *
 * @property loc location to share
 * @property act share activity
 * @property forward forward flag
 * @property mail share mail
 * @property modes media mode (mail/sms)
 * @property sms share sms
 * @property captchaToken captcha token
 * @property date date
 * @property time time
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_ShareLocation")
public class ShareLocationRequest(
    public var loc: HCILocation,
    public var act: HCIShareLocationAction,
    @SerialName("frwd") public var forward: Boolean,
    public var mail: HciShareMail? = null,
    public var modes: List<HCIShareMode>,
    public var sms: ShareSms? = null,
    public var captchaToken: String? = null,
    public var date: String? = null,
    public var time: String? = null,
) : HCIServiceRequest()
