package tz.co.imarishamaisha.Firebase;

import com.google.firebase.messaging.FirebaseMessagingService;

public class ImarishaMessagingService extends FirebaseMessagingService {
}
