// Stand-in for Huawei HMS's TokenResult (no registry serves HMS): the answer to a push-token
// request; the stand-in has no push service, so it carries no token.
package com.huawei.hms.support.api.push;

public class TokenResult {
}
